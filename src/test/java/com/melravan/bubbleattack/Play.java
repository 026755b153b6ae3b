package com.melravan.bubbleattack;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melravan.bubbleattack.sprite.Bubble;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Plays a level as a person would: touches on the game's view and the clock running. */
final class Play {
	final BubbleAttackActivity activity;
	final GameScene game;

	/** Starts the game activity as the intent says. */
	Play(Class<? extends BubbleAttackActivity> type, Intent intent) {
		this.activity = Robolectric.buildActivity(type, intent).setup().get();
		this.game = this.activity.gameScene;
	}

	Play(Class<? extends BubbleAttackActivity> type, int level) {
		this(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("level", level));
	}

	Play(int level) {
		this(BubbleAttackActivity.class, level);
	}

	void frames(int count) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20L * count));
	}

	/** Runs the clock until the board waits for a shot again, or a result shows. */
	void settle() {
		for (int i = 0; i < 1000 && (this.game.state != -1 || this.game.shotBubble == null && !this.game.scene.c()); ++i) {
			this.frames(1);
		}
	}

	void touch(int action, float x, float y) {
		View view = ((ViewGroup)this.activity.findViewById(android.R.id.content)).getChildAt(0);
		long now = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x * view.getWidth() / 480.0F, y * view.getHeight() / 800.0F, 0));
	}

	/** Aims at the camera point (x, y) and lets go. */
	void shoot(float x, float y) {
		this.touch(MotionEvent.ACTION_DOWN, x, y);
		this.touch(MotionEvent.ACTION_UP, x, y);
	}

	/** The bubble on the board at the cell, or null. */
	Bubble at(int row, int column) {
		for (Bubble bubble : this.board()) {
			if (bubble.getRow() == row && bubble.getColumn() == column) {
				return bubble;
			}
		}
		return null;
	}

	/** The number that one of GameScene's displays shows. */
	int shown(String display) {
		try {
			java.lang.reflect.Field field = GameScene.class.getDeclaredField(display);
			field.setAccessible(true);
			return ((com.itxinke.util.NumberDisplay)field.get(this.game)).getNumber();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The entities of the given class on the game layer. */
	<T> List<T> onBoard(Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (org.anddev.andengine.d.a entity : this.game.scene.c(1).l()) {
			if (type.isInstance(entity)) {
				found.add(type.cast(entity));
			}
		}
		return found;
	}

	/** The bubbles on the board, the shot and the next bubble aside. */
	List<Bubble> board() {
		List<Bubble> board = this.onBoard(Bubble.class);
		board.remove(this.game.shotBubble);
		board.remove(this.game.nextBubble);
		return board;
	}
}
