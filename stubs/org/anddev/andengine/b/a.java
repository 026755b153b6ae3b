/* Stand-in for the engine's texture region: with no renderer, a region is only its size. */
package org.anddev.andengine.b;

public class a {
	public final int width;
	public final int height;

	public a(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
