/*
 * Caches one inflated row's views so LevelAdapter can refill a recycled row without looking them
 * up again.
 */
package com.melravan.bubbleattack;

import android.widget.ImageView;
import android.widget.TextView;

final class LevelViewHolder {
	final MainActivity activity;
	ImageView levelImage;
	ImageView starImage;
	TextView levelText;
	LevelViewHolder(final MainActivity activity) {
		super();
		this.activity = activity;
	}
}
