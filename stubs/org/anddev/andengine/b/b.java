/* Stand-in for the engine's tiled texture region: the size of one tile and the number of tiles. */
package org.anddev.andengine.b;

public class b extends a {
	public final int tiles;

	public b(int width, int height, int tiles) {
		super(width, height);
		this.tiles = tiles;
	}
}
