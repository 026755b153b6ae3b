/*
 * Stand-in for the engine's game activity. It loads the resources and the scene, then runs the
 * game loop on a main-looper Handler, a frame every 20 ms while resumed: first the runnables handed
 * to a(Runnable), then the scene's update. Touches on its view reach the scene in the coordinates
 * of the 480 x 800 camera. Nothing is drawn.
 */
package org.anddev.andengine.e;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;

import org.anddev.andengine.d.c.b_2;

public abstract class a extends Activity implements Runnable {
	private static final long FRAME_MILLIS = 20;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<Runnable> pending = new ArrayList<Runnable>();
	private b_2 scene;

	/** Loads the resources. */
	protected abstract void b();

	/** Builds the scene. */
	protected abstract b_2 c();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.b();
		this.scene = this.c();
		final View view = new View(this);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, android.view.MotionEvent event) {
				return scene.a(event.getActionMasked(), event.getX() * 480.0F / v.getWidth(), event.getY() * 800.0F / v.getHeight());
			}
		});
		this.setContentView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.handler.postDelayed(this, FRAME_MILLIS);
	}

	@Override
	protected void onPause() {
		this.handler.removeCallbacks(this);
		super.onPause();
	}

	/** Runs the runnable on the update thread, before the next frame's update. */
	public final void a(Runnable runnable) {
		this.pending.add(runnable);
	}

	/** One frame. */
	@Override
	public final void run() {
		ArrayList<Runnable> due = new ArrayList<Runnable>(this.pending);
		this.pending.clear();
		for (Runnable runnable : due) {
			runnable.run();
		}
		this.scene.g(FRAME_MILLIS / 1000.0F);
		this.handler.postDelayed(this, FRAME_MILLIS);
	}
}
