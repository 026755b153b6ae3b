/* Stand-in for the engine's animated sprite: it steps through its tiles once, then tells the listener. */
package org.anddev.andengine.d.e;

public class a extends c {
	public a(float x, float y, org.anddev.andengine.b.b region) {
		super(x, y, region);
	}

	/** Plays every tile once for frameMillis each, then calls the listener. */
	public final void a(final long frameMillis, final b listener) {
		this.b(0);
		this.a(new org.anddev.andengine.d.b() {
			private float elapsed;
			private boolean ended;

			@Override
			public void a(float dt) {
				this.elapsed += dt;
				int frame = (int)(this.elapsed * 1000.0F / frameMillis);
				if (frame < B()) {
					b(frame);
				} else if (!this.ended) {
					this.ended = true;
					listener.a(a.this);
				}
			}
		});
	}
}
