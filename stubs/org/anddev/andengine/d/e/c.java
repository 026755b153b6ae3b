/* Stand-in for the engine's tiled sprite: a sprite that shows one tile of its region. */
package org.anddev.andengine.d.e;

public class c extends d {
	private final int tiles;
	private int tile;

	public c(float x, float y, org.anddev.andengine.b.b region) {
		super(x, y, region);
		this.tiles = region.tiles;
	}

	/** The tile shown. */
	public final int A() {
		return this.tile;
	}

	public final void b(int tile) {
		this.tile = tile;
	}

	public final int B() {
		return this.tiles;
	}
}
