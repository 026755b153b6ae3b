package com.melravan.bubbleattack.sprite;

import org.anddev.andengine.b.b;
import org.anddev.andengine.d.e.c;

/** The stars a cleared level earned; its tile is their number. */
public final class StarRating extends c {
	public StarRating(float x, float y, b region) {
		super(x, y, region);
	}

	public void setStars(int stars) {
		this.b(stars);
	}
}
