/*
 * Stand-in for the engine's Scene: an entity of layers, with a child scene shown over it and a
 * touch listener. Touches go to the child scene while one is shown.
 */
package org.anddev.andengine.d.c;

public class b_2 extends org.anddev.andengine.d.a {
	private b_2 child;
	private a listener;

	public b_2(int layers) {
		super(0.0F, 0.0F, 0.0F, 0.0F);
		for (int i = 0; i < layers; ++i) {
			this.b(new org.anddev.andengine.d.a(0.0F, 0.0F, 0.0F, 0.0F));
		}
	}

	/** The layer at the given index. */
	public final org.anddev.andengine.d.a c(int layer) {
		return this.l().get(layer);
	}

	/** Shows a child scene. */
	public final void a(b_2 child) {
		this.child = child;
	}

	/** Whether a child scene is shown. */
	public final boolean c() {
		return this.child != null;
	}

	public final b_2 f() {
		return this.child;
	}

	/** Clears the child scene. */
	public final void e() {
		this.child = null;
	}

	public final void a(a listener) {
		this.listener = listener;
	}

	/** Hands a touch to the child scene, or else to the listener. */
	public final boolean a(int action, float x, float y) {
		if (this.child != null) {
			return this.child.a(action, x, y);
		}
		return this.listener != null && this.listener.a(this, action, x, y);
	}
}
