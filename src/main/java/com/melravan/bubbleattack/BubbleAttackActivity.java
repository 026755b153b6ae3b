package com.melravan.bubbleattack;

import android.view.MotionEvent;

import com.itxinke.util.NumberDisplay;
import com.melravan.bubbleattack.sprite.Bubble;
import com.melravan.bubbleattack.sprite.PopEffect;
import com.melravan.bubbleattack.sprite.ScorePopup;
import com.melravan.bubbleattack.sprite.StarRating;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.anddev.andengine.b.a;
import org.anddev.andengine.b.b;
import org.anddev.andengine.d.c.b_2;

/**
 * Plays the level that the starting intent names under "level", on a 480-pixel-wide camera.
 */
public class BubbleAttackActivity extends org.anddev.andengine.e.a {
	static int screenWidth = 480;
	int level;

	org.anddev.andengine.a.a dropSound;
	org.anddev.andengine.a.a popSound;
	org.anddev.andengine.a.a stoneSound;
	org.anddev.andengine.a.a winSound;
	org.anddev.andengine.a.a loseSound;
	// Played for combos 2 to 5.
	org.anddev.andengine.a.a[] comboSounds = new org.anddev.andengine.a.a[4];

	a levelTitleRegion;
	a scoreTitleRegion;
	a bestTitleRegion;
	a cannonRegion;
	// Digits 0 to 9 in three styles.
	b[] digitRegions = new b[3];
	private b bubbleRegion;
	private b[] popRegions = new b[9];
	private b scoreRegion;
	private b comboRegion;
	private b starRegion;

	GameScene gameScene;
	b_2 levelClearScene;
	b_2 gameOverScene;
	NumberDisplay resultScoreDisplay;
	NumberDisplay resultBestDisplay;
	StarRating resultStars;

	@Override
	protected void b() {
		this.level = this.getIntent().getIntExtra("level", 1);
		this.dropSound = new org.anddev.andengine.a.a();
		this.popSound = new org.anddev.andengine.a.a();
		this.stoneSound = new org.anddev.andengine.a.a();
		this.winSound = new org.anddev.andengine.a.a();
		this.loseSound = new org.anddev.andengine.a.a();
		for (int i = 0; i < this.comboSounds.length; ++i) {
			this.comboSounds[i] = new org.anddev.andengine.a.a();
		}
		for (int i = 0; i < this.digitRegions.length; ++i) {
			this.digitRegions[i] = new b(18, 24, 10);
		}
		this.levelTitleRegion = new a(80, 18);
		this.scoreTitleRegion = new a(80, 18);
		this.bestTitleRegion = new a(80, 18);
		this.cannonRegion = new a(460, 135);
		// One tile for each of the 25 bubble types.
		this.bubbleRegion = new b(45, 45, 25);
		// Four frames of a 30-pixel effect for each kind of pop.
		for (int i = 0; i < this.popRegions.length; ++i) {
			this.popRegions[i] = new b(30, 30, 4);
		}
		// 10, 20, 50, 100 and 200 points; combos 2 to 5.
		this.scoreRegion = new b(60, 24, 5);
		this.comboRegion = new b(120, 40, 4);
		// No star to three stars.
		this.starRegion = new b(180, 60, 4);
	}

	@Override
	protected b_2 c() {
		b_2 scene = new b_2(3);
		this.gameScene = new GameScene(scene, this);
		this.gameScene.loadResources();
		this.gameScene.initGrid();
		this.levelClearScene = this.resultScene();
		this.resultScoreDisplay = new NumberDisplay(5, false, this.digitRegions[1], this.levelClearScene);
		this.resultScoreDisplay.init();
		this.resultScoreDisplay.setPosition(200.0F, 300.0F);
		this.resultBestDisplay = new NumberDisplay(5, false, this.digitRegions[2], this.levelClearScene);
		this.resultBestDisplay.init();
		this.resultBestDisplay.setPosition(200.0F, 350.0F);
		this.resultStars = new StarRating(150.0F, 200.0F, this.starRegion);
		this.levelClearScene.c(2).b(this.resultStars);
		this.gameOverScene = this.resultScene();
		return scene;
	}

	/** A scene shown over the game whose tap plays the level again. */
	private b_2 resultScene() {
		b_2 scene = new b_2(3);
		scene.a((s, action, x, y) -> {
			if (action == MotionEvent.ACTION_UP) {
				this.gameScene.restartLevel();
			}
			return true;
		});
		return scene;
	}

	Bubble createBubble(int type) {
		Bubble bubble = new Bubble(this.bubbleRegion, this.gameScene);
		bubble.b(type);
		return bubble;
	}

	/** The pop of colour 0 to 6, of type 7 (kind 7) or of type 24 (kind 8). */
	PopEffect createPopEffect(int kind) {
		return new PopEffect(this.popRegions[kind]);
	}

	ScorePopup createScorePopup(int index) {
		return new ScorePopup(this.scoreRegion, index);
	}

	ScorePopup createComboPopup(int index) {
		return new ScorePopup(this.comboRegion, index);
	}

	/**
	 * Reads assets/levels/levelN.txt: a line a row from row 0, the types + 1 of its cells apart by
	 * spaces, 0 for empty; cells and rows left out are empty.
	 */
	int[][] loadLevel(int level) {
		int[][] types = new int[50][10];
		try (BufferedReader in = new BufferedReader(new InputStreamReader(this.getAssets().open("levels/level" + level + ".txt")))) {
			String line;
			for (int row = 0; row < 50 && (line = in.readLine()) != null; ++row) {
				String[] cells = line.trim().split(" +");
				for (int col = 0; col < 10 && col < cells.length; ++col) {
					types[row][col] = Integer.parseInt(cells[col]);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("no data for level " + level, e);
		}
		return types;
	}
}
