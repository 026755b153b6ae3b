package com.melravan.bubbleattack;

import android.view.MotionEvent;

import com.melravan.bubbleattack.sprite.Bubble;

import java.util.Arrays;
import java.util.Random;

import org.anddev.andengine.b.a;
import org.anddev.andengine.b.b;
import org.anddev.andengine.d.c.b_2;
import org.anddev.andengine.d.e.c;
import org.anddev.andengine.d.e.d;

/**
 * Holds what every level shares: the engine scene, the shot and next bubbles, the ceiling, the aim
 * and the bottom bar. It runs updateGame each frame and turns the scene's touches into a shot.
 */
public abstract class BaseScene {
	/** Pixels a shot flies each frame. */
	private static final float SHOT_SPEED = 15.0F;
	/** The widest aim from straight up, in radians, either side. */
	private static final float MAX_ANGLE = 1.4F;

	protected final b_2 scene;
	protected final BubbleAttackActivity activity;
	protected int state = -1;
	// The shot's speed, with velocityY upward, and its angle in radians from straight up, clockwise.
	protected float velocityX;
	protected float velocityY;
	protected float angle;
	protected int rowHeight = 39;
	protected int bottomY = 720;
	// The centre of a loaded shot.
	protected float launchX = 240.0F;
	protected float launchY = 692.0F;
	protected Bubble shotBubble;
	protected int shotBubbleType;
	protected Bubble nextBubble;
	protected int nextBubbleType;
	protected d ceilingSprite;
	protected d ceilingGlow;
	protected d aimIndicator;
	protected c typeIndicator;
	protected d bottomBar;
	protected d bottomLabel;
	/** How many bubbles of each type stand on the board. */
	private final int[] typeCounts = new int[25];
	private final Random random = new Random();

	public BaseScene(b_2 scene, BubbleAttackActivity activity) {
		this.scene = scene;
		this.activity = activity;
		this.ceilingSprite = new d(0.0F, 0.0F, new a(460, 20));
		this.ceilingGlow = new d(0.0F, 0.0F, new a(460, 1));
		this.aimIndicator = new d(this.launchX - 10.0F, this.launchY - 100.0F, new a(20, 100));
		this.typeIndicator = new c(0.0F, 0.0F, new b(20, 20, 7));
		this.bottomBar = new d(0.0F, 0.0F, new a(460, 10));
		this.bottomLabel = new d(0.0F, 0.0F, new a(100, 8));
		scene.c(0).b(this.ceilingGlow);
		scene.c(0).b(this.ceilingSprite);
		scene.c(0).b(this.bottomBar);
		scene.c(0).b(this.bottomLabel);
		scene.c(2).b(this.aimIndicator);
		scene.c(2).b(this.typeIndicator);
		scene.a(this::updateGame);
		scene.a((touched, action, x, y) -> this.aim(action, x, y));
	}

	/** A touch turns the aim toward it and its release fires the loaded shot, between shots only. */
	private boolean aim(int action, float x, float y) {
		if (this.state != -1 || this.shotBubble == null || !this.shotBubble.isLoaded()) {
			return false;
		}
		this.angle = Math.max(-MAX_ANGLE, Math.min(MAX_ANGLE, this.shotBubble.angleTo(x, y)));
		this.aimIndicator.f((float)Math.toDegrees(this.angle));
		if (action == MotionEvent.ACTION_UP) {
			this.velocityX = SHOT_SPEED * (float)Math.sin(this.angle);
			this.velocityY = SHOT_SPEED * (float)Math.cos(this.angle);
			this.shotBubble.setLoaded(false);
			this.state = 1;
		}
		return true;
	}

	protected void resetScene() {
		Arrays.fill(this.typeCounts, 0);
	}

	/** A colour that still stands on the board, or any colour when none does. */
	protected int randomBubbleType() {
		int[] colours = new int[7];
		int count = 0;
		for (int type = 0; type < 7; ++type) {
			if (this.typeCounts[type] > 0) {
				colours[count++] = type;
			}
		}
		return count == 0 ? this.random.nextInt(7) : colours[this.random.nextInt(count)];
	}

	protected void addBubbleToScene(Bubble bubble) {
		++this.typeCounts[bubble.A()];
	}

	protected void removeBubbleFromScene(Bubble bubble) {
		--this.typeCounts[bubble.A()];
	}

	/** The next bubble becomes the loaded shot and a new next bubble is drawn. */
	protected void finishTurn() {
		this.shotBubble = this.nextBubble;
		this.shotBubbleType = this.nextBubbleType;
		this.shotBubble.a(this.launchX - this.shotBubble.k() / 2.0F, this.launchY - this.shotBubble.u() / 2.0F);
		this.shotBubble.setLoaded(true);
		this.shotBubble.setLaunchPosition(this.shotBubble.c_(), this.shotBubble.d_());
		this.typeIndicator.b(this.shotBubbleType);
		this.nextBubbleType = this.randomBubbleType();
		this.nextBubble = this.activity.createBubble(this.nextBubbleType);
		this.nextBubble.a(285.0F, 670.0F);
		this.scene.c(1).b(this.nextBubble);
	}

	protected abstract void loadResources();

	protected abstract void updateGame(float dt);

	public abstract void releaseBubble(Bubble bubble);

	protected abstract void initGrid();

	protected abstract void restartLevel();
}
