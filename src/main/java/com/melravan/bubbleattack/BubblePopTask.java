package com.melravan.bubbleattack;

import com.melravan.bubbleattack.sprite.PopEffect;

/**
 * Runnable that calls n() and a(false) on a single pop effect.
 */
final class BubblePopTask implements Runnable {
	final GameScene owner;
	private final PopEffect bubble;

	BubblePopTask(GameScene owner, PopEffect bubble) {
		this.owner = owner;
		this.bubble = bubble;
	}

	@Override
	public final void run() {
		this.bubble.n();
		this.bubble.a(false);
	}
}
