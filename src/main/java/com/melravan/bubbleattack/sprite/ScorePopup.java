package com.melravan.bubbleattack.sprite;

import org.anddev.andengine.b.b;
import org.anddev.andengine.d.e.c;

/** A score or combo label; its tile is the label shown. */
public final class ScorePopup extends c {
	/** Frames a popup stays on the scene. */
	private static final int FRAMES = 25;

	public ScorePopup(b region, int label) {
		super(0.0F, 0.0F, region);
		this.b(label);
	}

	/** Rises speed pixels a frame, then leaves the scene. */
	public void show(final int speed) {
		this.a(new org.anddev.andengine.d.b() {
			private int frames;

			@Override
			public void a(float dt) {
				ScorePopup.this.a(c_(), d_() - speed);
				if (++this.frames == FRAMES) {
					n();
					ScorePopup.this.a(false);
				}
			}
		});
	}
}
