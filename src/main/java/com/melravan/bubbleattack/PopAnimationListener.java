package com.melravan.bubbleattack;

import com.melravan.bubbleattack.sprite.PopEffect;

/**
 * Takes a pop effect off the scene once its animation has played.
 */
final class PopAnimationListener implements org.anddev.andengine.d.e.b {
	final GameScene scene;
	private final PopEffect effect;

	PopAnimationListener(GameScene scene, PopEffect effect) {
		this.scene = scene;
		this.effect = effect;
	}

	@Override
	public final void a(org.anddev.andengine.d.e.a sprite) {
		GameScene.removePopEffect(this.scene, this.effect);
	}
}
