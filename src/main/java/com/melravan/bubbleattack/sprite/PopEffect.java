package com.melravan.bubbleattack.sprite;

import org.anddev.andengine.b.b;
import org.anddev.andengine.d.e.a;

/** The animation shown where a bubble pops. */
public final class PopEffect extends a {
	public PopEffect(b region) {
		super(0.0F, 0.0F, region);
	}
}
