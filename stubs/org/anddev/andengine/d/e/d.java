/* Stand-in for the engine's Sprite: an entity the size of its texture region. */
package org.anddev.andengine.d.e;

public class d extends org.anddev.andengine.d.a {
	public d(float x, float y, org.anddev.andengine.b.a region) {
		super(x, y, (float)region.width, (float)region.height);
	}
}
