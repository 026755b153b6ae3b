package com.melravan.bubbleattack.sprite;

import org.anddev.andengine.b.a;
import org.anddev.andengine.d.e.d;

/** The cannon drawn under the shot. */
public final class Cannon extends d {
	public Cannon(a region) {
		super(0.0F, 0.0F, region);
	}
}
