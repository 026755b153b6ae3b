/*
 * Runnable that calls n() and then a(false) on the PopEffect it was constructed with, for
 * GameScene.removePopEffect to pass to the activity.
 */
package com.melravan.bubbleattack;

import com.melravan.bubbleattack.sprite.PopEffect;

final class BubblePopTask implements Runnable {
	final GameScene owner;
	private final PopEffect popEffect;

	BubblePopTask(GameScene owner, PopEffect popEffect) {
		this.owner = owner;
		this.popEffect = popEffect;
	}

	@Override
	public final void run() {
		this.popEffect.n();
		this.popEffect.a(false);
	}
}
