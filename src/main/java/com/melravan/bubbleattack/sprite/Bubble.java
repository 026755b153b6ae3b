package com.melravan.bubbleattack.sprite;

import com.melravan.bubbleattack.BaseScene;

import org.anddev.andengine.b.b;
import org.anddev.andengine.d.e.c;

/**
 * A bubble; its tile is its type. It knows its grid cell, the search mark and, while it is the
 * loaded shot, where it was launched from.
 */
public final class Bubble extends c {
	/** Below this the screen ends and a falling bubble is released. */
	private static final float SCREEN_BOTTOM = 800.0F;

	private final BaseScene scene;
	private boolean marked;
	private boolean loaded;
	private int row;
	private int column;
	private float launchX;
	private float launchY;

	public Bubble(b region, BaseScene scene) {
		super(0.0F, 0.0F, region);
		this.scene = scene;
	}

	public boolean isMarked() {
		return this.marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	public void setCell(int row, int column) {
		this.row = row;
		this.column = column;
	}

	public int getRow() {
		return this.row;
	}

	public int getColumn() {
		return this.column;
	}

	public boolean isLoaded() {
		return this.loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public void setLaunchPosition(float x, float y) {
		this.launchX = x;
		this.launchY = y;
	}

	/** The angle from straight up, clockwise, from the centre of the launch position to (x, y). */
	public float angleTo(float x, float y) {
		return (float)Math.atan2(x - this.launchX - this.k() / 2.0F, this.launchY + this.u() / 2.0F - y);
	}

	/** Whether the other bubble overlaps this one by more than 2 pixels. */
	public boolean hits(Bubble other) {
		return other != null && Math.hypot(this.c_() - other.c_(), this.d_() - other.d_()) < this.k() - 2.0F;
	}

	/** Falls ever faster from speed pixels a frame, and is released once below the screen. */
	public void startFalling(final int speed) {
		this.a(new org.anddev.andengine.d.b() {
			private float fallSpeed = speed;

			@Override
			public void a(float dt) {
				Bubble.this.a(c_(), d_() + this.fallSpeed);
				this.fallSpeed += 1.0F;
				if (d_() > SCREEN_BOTTOM) {
					scene.releaseBubble(Bubble.this);
				}
			}
		});
	}
}
