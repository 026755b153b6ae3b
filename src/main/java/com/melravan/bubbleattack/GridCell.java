package com.melravan.bubbleattack;

/**
 * Where a bubble of the grid is drawn; GameScene moves the cells with the ceiling.
 */
final class GridCell {
	final GameScene scene;
	float x;
	float y;
	GridCell(final GameScene scene) {
		super();
		this.scene = scene;
	}
}
