/*
 * Runs one level of a bubble shooter on a grid of 50 rows by 10 columns, where odd rows sit half a
 * bubble to the right. bubbles holds the sprites, bubbleTypes holds each cell's type plus one (0
 * for empty), and cells holds pixel positions; the code that adds or removes a bubble updates all
 * three together. updateGame is a state machine on state: 5 slides the grid into place after
 * startLevel, 1 flies the shot and snaps it to a cell, 2 resolves matches and special bubbles, and
 * 3 and 4 wait for animations before showing the win or game-over scene. Popped and detached
 * bubbles go into lists that the code after the switch drains one per timer tick, and
 * releaseBubble empties pendingRemovals as falling bubbles finish.
 */
package com.melravan.bubbleattack;

import android.content.Context;
import android.content.SharedPreferences;

import com.melravan.bubbleattack.sprite.Bubble;
import com.melravan.bubbleattack.sprite.Cannon;
import com.melravan.bubbleattack.sprite.PopEffect;
import com.melravan.bubbleattack.sprite.ScorePopup;
import com.itxinke.util.NumberDisplay;

import java.util.ArrayList;

import org.anddev.andengine.d.c.b_2;

public final class GameScene extends BaseScene {
	private Cannon cannon;
	private float ceilingY;

	private Bubble[][] bubbles;
	private int[][] bubbleTypes;
	private GridCell[][] cells;

	private ArrayList<Bubble> poppingBubbles;
	private ArrayList<Bubble> matchedBubbles;
	private ArrayList<Bubble> detachedBubbles;
	private ArrayList<Bubble> pendingRemovals;

	private float popTimer = 0;
	private float popInterval = 0.03f;
	private float dropTimer = 0;
	private float dropInterval = 0.02f;
	private float timeLeft = 0;
	private int bubbleCount = 0;
	private int comboCount;
	private Bubble targetBubble;

	private NumberDisplay coinDisplay;
	private NumberDisplay levelDisplay;
	private NumberDisplay scoreDisplay;
	private NumberDisplay bestScoreDisplay;
	private NumberDisplay timerDisplay;
	private int score;

	public GameScene(b_2 scene, BubbleAttackActivity activity) {
		super(scene, activity);
	}

	/**
	 * Shifts the ceiling, ceiling glow, every cell and every placed bubble by dy pixels, with the
	 * move clamped to 4 per call in either direction, so a gap of 10 takes three frames (4, 4, 2);
	 * 0 does nothing.
	 */
	private void moveCeiling(int dy) {
		if (dy > 0) {
			if (dy >= 4) {
				dy = 4;
			}
			this.ceilingY += dy;
			this.ceilingSprite.a(this.ceilingSprite.c_(), this.ceilingSprite.d_() + dy);
			this.ceilingGlow.e(this.ceilingSprite.d_() + this.ceilingSprite.u() / 2.0F);

			for(int i = 0; i < this.cells.length; ++i) {
				for(int j = 0; j < this.cells[i].length; ++j) {
					this.cells[i][j].y += dy;
					if (this.bubbles[i][j] != null) {
						this.bubbles[i][j].a(this.cells[i][j].x, this.cells[i][j].y);
					}
				}
			}
		} else if (dy < 0) {
			int absdy = -dy;
			if (absdy >= 4) {
				absdy = 4;
			}
			this.ceilingY -= absdy;
			this.ceilingSprite.a(this.ceilingSprite.c_(), this.ceilingSprite.d_() - absdy);
			this.ceilingGlow.e(this.ceilingSprite.d_() + this.ceilingSprite.u() / 2.0F);

			for(int i = 0; i < this.cells.length; ++i) {
				for(int j = 0; j < this.cells[i].length; ++j) {
					this.cells[i][j].y -= absdy;
					if (this.bubbles[i][j] != null) {
						this.bubbles[i][j].a(this.cells[i][j].x, this.cells[i][j].y);
					}
				}
			}
		}

	}

	/**
	 * Recursive flood fill that marks every bubble reachable from (row, col) through the six hex
	 * neighbours. The while body runs at most once per call, because after setMarked(true) the
	 * isMarked test fails, so it acts as an if; out-of-range, empty or already marked cells end
	 * the branch.
	 */
	private void markConnected(int row, int col) {
		while(row >= 0 && row < 50 && col >= 0 && col < 10 && this.bubbles[row][col] != null && !this.bubbles[row][col].isMarked()) {
			this.bubbles[row][col].setMarked(true);
			this.markConnected(row, col + 1);
			this.markConnected(row, col - 1);
			this.markConnected(row - 1, col);
			this.markConnected(row + 1, col);
			// odd rows are shifted half a bubble, so the diagonal neighbours depend on the row parity
			if (row % 2 == 0) {
				this.markConnected(row - 1, col - 1);
				this.markConnected(row + 1, col - 1);
			} else {
				this.markConnected(row - 1, col + 1);
				this.markConnected(row + 1, col + 1);
			}
		}

	}

	private void collectSameType(int row, int col, int type) {
		// A neighbour joins the group if its type equals type or type + 16, so a plain type-2 shot
		// also collects type-18 bubbles; the marks set here must be cleared by the caller, as
		// updateGame state 2 does, or later fills would skip those bubbles.
		while(row >= 0 && row < 50 && col >= 0 && col < 10 && this.bubbles[row][col] != null && !this.bubbles[row][col].isMarked() && (this.bubbles[row][col].A() == type || this.bubbles[row][col].A() == type + 16)) {
			this.bubbles[row][col].setMarked(true);
			this.matchedBubbles.add(this.bubbles[row][col]);
			this.collectSameType(row, col + 1, type);
			this.collectSameType(row, col - 1, type);
			this.collectSameType(row - 1, col, type);
			this.collectSameType(row + 1, col, type);
			if (row % 2 == 0) {
				this.collectSameType(row - 1, col - 1, type);
				this.collectSameType(row + 1, col - 1, type);
			} else {
				this.collectSameType(row - 1, col + 1, type);
				this.collectSameType(row + 1, col + 1, type);
			}
		}

	}

	/**
	 * Plays the sound and pop effect for one bubble. Types 8 and 23 get neither. Variants are
	 * mapped to their base effect index: 9–15 and 16–22 become 0–6, and 24 becomes 8. A bubble
	 * that dropped gets the drop sound.
	 */
	private void popBubble(Bubble bubble, boolean dropped) {
		int bubbleType = bubble.A();
		if (bubbleType != 8 && bubbleType != 23) {
			if (bubbleType >= 16 && bubbleType <= 22) {
				bubbleType -= 16;
			} else if (bubbleType >= 9 && bubbleType <= 15) {
				bubbleType -= 9;
			} else if (bubbleType == 24) {
				bubbleType = 8;
			}

			if (MainActivity.soundOn && dropped) {
				this.activity.dropSound.e();
			} else if (MainActivity.soundOn) {
				this.activity.popSound.e();
			}

			PopEffect popEffect = this.activity.createPopEffect(bubbleType);
			// Centres the effect inside the 45-pixel bubble cell, using the effect's own width and
			// height.
			popEffect.a(bubble.c_() + (45.0F - popEffect.k()) / 2.0F, bubble.d_() + (45.0F - popEffect.u()) / 2.0F);
			this.scene.c(1).b(popEffect);
			popEffect.a(true);
			popEffect.a(40L, new PopAnimationListener(this, popEffect));
		}

	}

	/**
	 * Wraps the effect in a BubblePopTask and passes it to the activity's a method; when run, the
	 * task calls n() and a(false) on the effect.
	 */
	static void removePopEffect(GameScene scene, PopEffect popEffect) {
		scene.activity.a(new BubblePopTask(scene, popEffect));
	}

	/**
	 * Mirror of markConnected that only walks through marked bubbles, so starting from the same
	 * roots it clears the marks that markConnected set.
	 */
	private void unmarkConnected(int row, int col) {
		while(row >= 0 && row < 50 && col >= 0 && col < 10 && this.bubbles[row][col] != null && this.bubbles[row][col].isMarked()) {
			this.bubbles[row][col].setMarked(false);
			this.unmarkConnected(row, col + 1);
			this.unmarkConnected(row, col - 1);
			this.unmarkConnected(row - 1, col);
			this.unmarkConnected(row + 1, col);
			if (row % 2 == 0) {
				this.unmarkConnected(row - 1, col - 1);
				this.unmarkConnected(row + 1, col - 1);
			} else {
				this.unmarkConnected(row - 1, col + 1);
				this.unmarkConnected(row + 1, col + 1);
			}
		}

	}

	private void recolorCell(int row, int col, int type) {
		// Types 7, 8, 23 and 24 are never recoloured. The bubble is taken out of the scene
		// bookkeeping before b(type) changes it and added back after, and bubbleTypes is updated
		// to the new type plus one.
		if (row >= 0 && row < 50 && col >= 0 && col < 10 && this.bubbles[row][col] != null && this.bubbles[row][col].A() != 7 && this.bubbles[row][col].A() != 8 && this.bubbles[row][col].A() != 23 && this.bubbles[row][col].A() != 24) {
			this.removeBubbleFromScene(this.bubbles[row][col]);
			this.bubbles[row][col].b(type);
			this.bubbleTypes[row][col] = type + 1;
			this.addBubbleToScene(this.bubbles[row][col]);
		}

	}

	private void spawnBubble(int row, int col, int type) {
		// Only fills an in-range empty cell; an occupied neighbour keeps its bubble. Setup matches
		// the level-loading loop in startLevel.
		if (row >= 0 && row < 50 && col >= 0 && col < 10 && this.bubbles[row][col] == null) {
			this.bubbleTypes[row][col] = type + 1;
			this.bubbles[row][col] = this.activity.createBubble(type);
			this.bubbles[row][col].a(true);
			this.bubbles[row][col].a(this.cells[row][col].x, this.cells[row][col].y);
			this.bubbles[row][col].setCell(row, col);
			this.scene.c(1).b(this.bubbles[row][col]);
			this.bubbles[row][col].o();
			this.bubbles[row][col].d(1.0F);
			this.addBubbleToScene(this.bubbles[row][col]);
		}

	}

	private void showScorePopup(Bubble bubble) {
		// No points while the level is being lost (state 4). comboCount is clamped to 5 in place,
		// and from 2 upward it picks the award: combo 0 or 1 gives 10, 2 gives 20, 3 gives 50, 4
		// gives 100, 5 or more gives 200.
		if (this.state != 4) {
			int scoreIndex = 0;
			if (this.comboCount >= 2) {
				this.comboCount = this.comboCount >= 5 ? 5 : this.comboCount;
				scoreIndex = this.comboCount - 1;
			}

			ScorePopup scorePopup = this.activity.createScorePopup(scoreIndex);
			scorePopup.a(bubble.c_() + (bubble.k() - scorePopup.k()) / 2.0F, bubble.d_() + bubble.u());
			scorePopup.a(true);
			this.scene.c(1).b(scorePopup);
			scorePopup.show(2);
			switch (scoreIndex) {
				case 0:
					this.score += 10;
					break;
				case 1:
					this.score += 20;
					break;
				case 2:
					this.score += 50;
					break;
				case 3:
					this.score += 100;
					break;
				case 4:
					this.score += 200;
			}
		}

	}

	private void startLevel() {
		// Level data uses 0 for an empty cell and type + 1 otherwise, the same encoding kept in
		// bubbleTypes during play.
		this.bubbleTypes = this.activity.loadLevel(this.activity.level);
		resetScene();
		this.ceilingY = 60.0F;

		int i;
		for(i = 0; i < this.cells.length; ++i) {
			for(int j = 0; j < this.cells[i].length; ++j) {
				// Even rows start at x 15 and odd rows 22 pixels further right, with 45 pixels per
				// column; for example row 1, column 2 sits at x = 15 + 22 + 90 = 127.
				if (i % 2 == 0) {
					this.cells[i][j].x = 15 + j * 45;
				} else {
					this.cells[i][j].x = 15 + 22 + j * 45;
				}

				this.cells[i][j].y = this.ceilingY + this.rowHeight * i;
			}
		}

		// bubbleCount starts as the number of bubbles in the level and state 2 adds one per shot;
		// state 3 uses it for the star thresholds.
		this.bubbleCount = 0;
		this.comboCount = 0;

		for(i = 0; i < this.bubbleTypes.length; ++i) {
			for(int j = 0; j < this.bubbleTypes[i].length; ++j) {
				int type = this.bubbleTypes[i][j] - 1;
				if (type == -1) {
					this.bubbles[i][j] = null;
				} else {
					this.bubbles[i][j] = this.activity.createBubble(type);
					this.bubbles[i][j].a(true);
					this.bubbles[i][j].a(this.cells[i][j].x, this.cells[i][j].y);
					this.bubbles[i][j].setCell(i, j);
					this.scene.c(1).b(this.bubbles[i][j]);
					this.bubbles[i][j].o();
					this.bubbles[i][j].d(1.0F);
					this.addBubbleToScene(this.bubbles[i][j]);
					++this.bubbleCount;
				}
			}
		}

		// The ceiling sprite is placed so that its bottom edge lies on ceilingY, where row 0
		// begins.
		this.ceilingSprite.a(10.0F, this.ceilingY - this.ceilingSprite.u());
		this.ceilingGlow.a(this.ceilingSprite.c_(), 0.0F);
		this.ceilingGlow.e(this.ceilingSprite.d_() + this.ceilingSprite.u() / 2.0F);
		this.aimIndicator.d(true);
		this.shotBubbleType = this.randomBubbleType();
		this.shotBubble = this.activity.createBubble(this.shotBubbleType);
		this.shotBubble.a(true);
		this.shotBubble.a(this.launchX - this.shotBubble.k() / 2.0F, this.launchY - this.shotBubble.u() / 2.0F);
		this.scene.c(1).b(this.shotBubble);
		this.shotBubble.o();
		this.shotBubble.d(1.0F);
		this.typeIndicator.a(this.shotBubble.c_() + (this.shotBubble.k() - this.typeIndicator.k()) / 2.0F, this.shotBubble.d_() + this.shotBubble.u() / 2.0F - this.typeIndicator.u());
		this.typeIndicator.b(this.shotBubble.A());
		this.shotBubble.setLoaded(true);
		this.shotBubble.setLaunchPosition(this.shotBubble.c_(), this.shotBubble.d_());
		this.nextBubbleType = this.randomBubbleType();
		this.nextBubble = this.activity.createBubble(this.nextBubbleType);
		this.nextBubble.a(true);
		this.nextBubble.a(285.0F, 670.0F);
		this.scene.c(1).b(this.nextBubble);
		this.nextBubble.o();
		this.nextBubble.d(1.0F);
		// Shot, next bubble and type indicator are turned off with d(false) here and turned back
		// on by state 5 once the grid has finished sliding into place.
		this.shotBubble.d(false);
		this.nextBubble.d(false);
		this.typeIndicator.d(false);
		SharedPreferences prefs = this.activity.getSharedPreferences("data", Context.MODE_PRIVATE);
		// The best score is stored per profile and level under the key profileName + "bestScore" +
		// level.
		int bestScore = prefs.getInt(MainActivity.profileName + "bestScore" + this.activity.level, 0);
		this.levelDisplay.setNumber(this.activity.level);
		this.score = 0;
		this.scoreDisplay.setNumber(this.score);
		this.bestScoreDisplay.setNumber(bestScore);
		int coinNum = prefs.getInt("coinNum", 0);
		this.coinDisplay.setNumber(coinNum);
		this.timeLeft = 150.0F;
		this.timerDisplay.setNumber((int)this.timeLeft);
		// State 5 runs first, moving the grid until its lowest bubble rests just above bottomY.
		this.state = 5;
	}

	/**
	 * Scans rows from the bottom up and uses the first bubble found to return the pixels between
	 * its bottom edge and bottomY, less a 2-pixel margin; with bottomY 600 and a bubble top of 500
	 * it returns 600 - 545 - 2 = 53. An empty grid returns 0.
	 */
	private int getLowestBubbleY() {
		for(int i = 49; i >= 0; --i) {
			for(int j = 0; j < 10; ++j) {
				Bubble bubble = this.bubbles[i][j];
				if (bubble != null) {
					return this.bottomY - (int)(bubble.d_() + 45.0F) - 2;
				}
			}
		}

		return 0;
	}

	/**
	 * Marks everything connected to row 0, detaches every unmarked bubble into detachedBubbles and
	 * pendingRemovals, then clears the marks. The clearing must come last, because collectSameType
	 * and markConnected both skip marked bubbles.
	 */
	private void dropFloatingBubbles() {
		int i;
		for(i = 0; i < 10; ++i) {
			Bubble bubble = this.bubbles[0][i];
			if (bubble != null) {
				this.markConnected(bubble.getRow(), bubble.getColumn());
			}
		}

		for(i = 0; i < 50; ++i) {
			for(int j = 0; j < 10; ++j) {
				if (this.bubbles[i][j] != null && !this.bubbles[i][j].isMarked()) {
					this.removeBubbleFromScene(this.bubbles[i][j]);
					this.detachedBubbles.add(this.bubbles[i][j]);
					this.pendingRemovals.add(this.bubbles[i][j]);
					this.bubbles[i][j] = null;
					this.bubbleTypes[i][j] = 0;
				}
			}
		}

		for(i = 0; i < 10; ++i) {
			Bubble bubble = this.bubbles[0][i];
			if (bubble != null) {
				this.unmarkConnected(bubble.getRow(), bubble.getColumn());
			}
		}

	}

	/**
	 * Detaches every bubble for the losing sequence; bubbleTypes is zeroed for every cell, empty
	 * or not.
	 */
	private void dropAllBubbles() {
		for(int i = 49; i >= 0; --i) {
			for(int j = 0; j < 10; ++j) {
				if (this.bubbles[i][j] != null) {
					this.removeBubbleFromScene(this.bubbles[i][j]);
					this.detachedBubbles.add(this.bubbles[i][j]);
					this.pendingRemovals.add(this.bubbles[i][j]);
					this.bubbles[i][j] = null;
				}

				this.bubbleTypes[i][j] = 0;
			}
		}

	}

	@Override
	protected final void loadResources() {
		// Level, score and best titles and the cannon go on layer 2; bubbles and effects are added
		// to layer 1.
		this.scene.c(2).b(new org.anddev.andengine.d.e.d(25.0F, 3.0F, this.activity.levelTitleRegion));
		this.scene.c(2).b(new org.anddev.andengine.d.e.d(130.0F, 3.0F, this.activity.scoreTitleRegion));
		this.scene.c(2).b(new org.anddev.andengine.d.e.d(240.0F, 3.0F, this.activity.bestTitleRegion));
		this.cannon = new Cannon(this.activity.cannonRegion);
		this.cannon.a(10.0F, 665.0F);
		this.scene.c(2).b(this.cannon);
		// The first argument is the digit count shown by each display; coin and timer displays
		// pass false for the second flag, the rest true.
		this.coinDisplay = new NumberDisplay(5, false, this.activity.digitRegions[0], this.scene);
		this.coinDisplay.init();
		this.coinDisplay.setPosition(70.0F, 675.0F);
		this.levelDisplay = new NumberDisplay(4, true, this.activity.digitRegions[0], this.scene);
		this.levelDisplay.init();
		this.levelDisplay.setPosition(15.0F, 23.0F);
		this.scoreDisplay = new NumberDisplay(5, true, this.activity.digitRegions[1], this.scene);
		this.scoreDisplay.init();
		this.scoreDisplay.setPosition(115.0F, 23.0F);
		this.bestScoreDisplay = new NumberDisplay(5, true, this.activity.digitRegions[2], this.scene);
		this.bestScoreDisplay.init();
		this.bestScoreDisplay.setPosition(250.0F, 23.0F);
		this.timerDisplay = new NumberDisplay(3, false, this.activity.digitRegions[2], this.scene);
		this.timerDisplay.init();
		this.timerDisplay.setPosition(370.0F, 680.0F);
	}

	@Override
	protected final void updateGame(float dt) {
		switch (this.state) {
			case 1: {
				float newX = this.shotBubble.c_() + this.velocityX;
				float newY = this.shotBubble.d_() - this.velocityY;
				// Hitting a side wall clamps the position and mirrors both velocityX and angle, so
				// the shot bounces and the pushback below still follows its travel direction.
				if (newX < 15.0F) {
					newX = 15.0F;
					this.velocityX = -this.velocityX;
					this.angle = -this.angle;
				}

				if (newX > BubbleAttackActivity.screenWidth - 15 - 45) {
					newX = BubbleAttackActivity.screenWidth - 15 - 45;
					this.velocityX = -this.velocityX;
					this.angle = -this.angle;
				}

				// Reaching the ceiling clamps the shot to ceilingY and skips collision checks, so
				// it snaps straight into row 0.
				if (newY < this.ceilingY) {
					newY = this.ceilingY;
				}

				this.shotBubble.a(newX, newY);
				this.targetBubble = null;
				// If no non-type-7 bubble is hit, the switch is left with state still 1 and the
				// shot keeps moving next frame.
				if (newY != this.ceilingY) {
					if (newY < 0.0F) {
						this.shotBubble.n();
						this.shotBubble.a(false);
						this.finishTurn();
						this.state = -1;
						break;
					}

					Bubble hitBubble = null;
					findHit:
					for(int row = 0; row < 50; ++row) {
						for(int col = 0; col < 10; ++col) {
							// The first bubble in row-major order that the shot hits and that is
							// not type 7 becomes the target.
							if (this.shotBubble.hits(this.bubbles[row][col])) {
								if (this.bubbles[row][col].A() != 7) {
									hitBubble = this.bubbles[row][col];
									break findHit;
								}

								// type 7 bubbles are popped when the shot passes through them
								this.popBubble(this.bubbles[row][col], false);
								this.showScorePopup(this.bubbles[row][col]);
								this.bubbles[row][col].n();
								this.bubbles[row][col].a(false);
								this.bubbles[row][col] = null;
								this.bubbleTypes[row][col] = 0;
								// Each passed-through bubble can leave others unsupported, so
								// floating bubbles are dropped right away.
								this.dropFloatingBubbles();
							}
						}
					}

					if (hitBubble == null) {
						break;
					}

					if (hitBubble.A() == 8 && MainActivity.soundOn) {
						this.activity.stoneSound.e();
					} else if (MainActivity.soundOn) {
						this.activity.popSound.e();
					}

					// targetBubble is kept for state 2, which applies the special effect of the
					// hit bubble's type.
					this.targetBubble = hitBubble;
					if (this.targetBubble != null && this.shotBubble != null) {
						// Distance is between the two sprites' top-left corners; if the shot
						// overlaps by more than its width less 2, it is pushed back by that
						// overlap along (-sin angle, +cos angle). With width 45 and distance 40
						// the overlap is 3 pixels.
						float distance = (float)Math.sqrt(Math.pow(this.shotBubble.c_() - this.targetBubble.c_(), 2.0D) + Math.pow(this.shotBubble.d_() - this.targetBubble.d_(), 2.0D));
						float overlap = this.shotBubble.k() - 2.0F - distance;
						if (!(overlap < 0.0F)) {
							float shotX = (float)(this.shotBubble.c_() - overlap * Math.sin(this.angle));
							float shotY = (float)(this.shotBubble.d_() + overlap * Math.cos(this.angle));
							this.shotBubble.a(shotX, shotY);
						}
					}
				}

				// snap the shot bubble to the nearest grid cell
				int x = (int)(this.shotBubble.c_() + 22.0F - 1.0F);
				int row = ((int)(this.shotBubble.d_() + 22.0F) - (int)this.ceilingY) / this.rowHeight;
				int col;
				// Even rows use (x - 15) / 45, so x = 150 gives column 3. Odd rows are offset 22
				// pixels and clamped to columns 0 to 8.
				if (row % 2 == 0) {
					col = (x - 15) / 45;
				} else if (x < 37) {
					col = 0;
				} else if (x > BubbleAttackActivity.screenWidth - 15 - 22 + 1) {
					col = 8;
				} else {
					col = (x - 15 - 22) / 45;
					if (col > 8) {
						col = 8;
					}
				}

				// A row past the grid is placed below row 49, one rowHeight further per extra row,
				// with x taken from row 48; state 2 treats such a row as a loss.
				if (row >= 50) {
					this.shotBubble.a(this.cells[48][col].x, this.cells[49][col].y + (row - 50 + 1) * this.rowHeight);
				} else {
					this.shotBubble.a(this.cells[row][col].x, this.cells[row][col].y);
				}

				this.shotBubble.setCell(row, col);
				this.state = 2;
				break;
			}
			case 2: {
				// Counts each shot, raising the star thresholds in state 3.
				++this.bubbleCount;
				Bubble shot = this.shotBubble;
				if (shot != null) {
					shot.setMarked(true);
					this.matchedBubbles.add(shot);
					int row = shot.getRow();
					int col = shot.getColumn();
					int type = shot.A();
					// The shot is not in bubbles yet, so the fill starts from its six neighbours
					// with the shot already marked and counted in matchedBubbles.
					this.collectSameType(row, col + 1, type);
					this.collectSameType(row, col - 1, type);
					this.collectSameType(row - 1, col, type);
					this.collectSameType(row + 1, col, type);
					if (row % 2 == 0) {
						this.collectSameType(row - 1, col - 1, type);
						this.collectSameType(row + 1, col - 1, type);
					} else {
						this.collectSameType(row - 1, col + 1, type);
						this.collectSameType(row + 1, col + 1, type);
					}
				}

				boolean matched = false;
				// A group of three or more, shot included, pops. The combo popup uses comboCount
				// before the increment below: 2 to 5 map to popup indices 0 to 3.
				if (this.matchedBubbles.size() >= 3) {
					this.poppingBubbles.addAll(this.matchedBubbles);
					this.addBubbleToScene(this.shotBubble);
					Bubble bubble = this.poppingBubbles.get(this.poppingBubbles.size() / 2);
					if (this.poppingBubbles.size() != 0) {
						int comboIndex = -1;
						if (this.comboCount >= 2) {
							this.comboCount = this.comboCount >= 5 ? 5 : this.comboCount;
							comboIndex = this.comboCount - 2;
						}

						if (comboIndex != -1) {
							ScorePopup scorePopup = this.activity.createComboPopup(comboIndex);
							float popupX = bubble.c_() + (bubble.k() - scorePopup.k()) / 2.0F;
							float popupY = bubble.d_() + bubble.u();
							scorePopup.a(popupX, popupY);
							scorePopup.a(true);
							this.scene.c(1).b(scorePopup);
							scorePopup.show(2);
						}
					}

					++this.comboCount;
					this.shotBubble = null;
					matched = true;
				}

				// Marks are cleared on every collected bubble, matched or not; on a match each is
				// also removed from bubbles, bubbleTypes and the scene bookkeeping.
				for(int i = 0; i < this.matchedBubbles.size(); ++i) {
					Bubble bubble = this.matchedBubbles.get(i);
					bubble.setMarked(false);
					if (matched) {
						this.bubbleTypes[bubble.getRow()][bubble.getColumn()] = 0;
						this.bubbles[bubble.getRow()][bubble.getColumn()] = null;
						this.removeBubbleFromScene(bubble);
					}
				}

				this.matchedBubbles.clear();
				if (matched) {
					this.dropFloatingBubbles();
				} else {
					// A shot that matches nothing ends the combo chain.
					this.comboCount = 0;
					int hitRow = this.shotBubble.getRow();
					int hitCol = this.shotBubble.getColumn();
					if (hitRow >= 50) {
						this.typeIndicator.d(false);
						this.poppingBubbles.add(this.shotBubble);
						this.dropAllBubbles();
						this.state = 4;
						this.shotBubble = null;
						break;
					}

					// If the snapped cell is already taken, the shot is removed instead of stored.
					if (this.bubbles[hitRow][hitCol] != null) {
						this.shotBubble.n();
						this.shotBubble.a(false);
					} else {
						this.bubbles[hitRow][hitCol] = this.shotBubble;
						this.bubbleTypes[hitRow][hitCol] = this.shotBubble.A() + 1;
						this.bubbles[hitRow][hitCol].a(this.cells[hitRow][hitCol].x, this.cells[hitRow][hitCol].y);
						this.addBubbleToScene(this.shotBubble);
					}

					this.shotBubble = null;
				}

				if (this.targetBubble != null) {
					int hitType = this.targetBubble.A();
					// Types 9 to 15 recolour the hit bubble and its six neighbours to hitType - 9
					// and add 10 seconds.
					if (hitType >= 9 && hitType <= 15) {
						int newType = hitType - 9;
						int hitRow = this.targetBubble.getRow();
						int hitCol = this.targetBubble.getColumn();
						this.recolorCell(hitRow, hitCol, newType);
						this.recolorCell(hitRow, hitCol - 1, newType);
						this.recolorCell(hitRow, hitCol + 1, newType);
						this.recolorCell(hitRow - 1, hitCol, newType);
						this.recolorCell(hitRow + 1, hitCol, newType);
						if (hitRow % 2 == 0) {
							this.recolorCell(hitRow - 1, hitCol - 1, newType);
							this.recolorCell(hitRow + 1, hitCol - 1, newType);
						} else {
							this.recolorCell(hitRow - 1, hitCol + 1, newType);
							this.recolorCell(hitRow + 1, hitCol + 1, newType);
						}

						this.timeLeft += 10.0F;
						this.timerDisplay.setNumber((int)this.timeLeft);
					} else if (hitType >= 16 && hitType <= 22) {
						// Types 16 to 22 recolour the hit bubble to hitType - 16, fill its empty
						// neighbours with new bubbles of that type and add 20 seconds.
						int newType = hitType - 16;
						int hitRow = this.targetBubble.getRow();
						int hitCol = this.targetBubble.getColumn();
						this.recolorCell(hitRow, hitCol, newType);
						this.spawnBubble(hitRow, hitCol - 1, newType);
						this.spawnBubble(hitRow, hitCol + 1, newType);
						this.spawnBubble(hitRow - 1, hitCol, newType);
						this.spawnBubble(hitRow + 1, hitCol, newType);
						if (hitRow % 2 == 0) {
							this.spawnBubble(hitRow - 1, hitCol - 1, newType);
							this.spawnBubble(hitRow + 1, hitCol - 1, newType);
						} else {
							this.spawnBubble(hitRow - 1, hitCol + 1, newType);
							this.spawnBubble(hitRow + 1, hitCol + 1, newType);
						}

						this.timeLeft += 20.0F;
						this.timerDisplay.setNumber((int)this.timeLeft);
					} else if (hitType == 24) {
						// Type 24 is popped and scored on contact, its cell cleared, unsupported
						// bubbles dropped and 30 seconds added.
						int hitRow = this.targetBubble.getRow();
						int hitCol = this.targetBubble.getColumn();
						this.popBubble(this.targetBubble, false);
						this.showScorePopup(this.targetBubble);
						this.targetBubble.n();
						this.targetBubble.a(false);
						this.bubbles[hitRow][hitCol] = null;
						this.bubbleTypes[hitRow][hitCol] = 0;
						this.dropFloatingBubbles();
						this.timeLeft += 30.0F;
						this.timerDisplay.setNumber((int)this.timeLeft);
					}

					this.targetBubble = null;
				}

				// An empty row 0 counts as a cleared level; otherwise the turn ends through
				// finishTurn and state -1.
				boolean empty = true;
				for(int i = 0; i < 10; ++i) {
					if (this.bubbles[0][i] != null) {
						empty = false;
						break;
					}
				}

				if (empty) {
					this.state = 3;
				} else {
					this.finishTurn();
					this.state = -1;
				}
				break;
			}
			case 3:
				// The win is delayed until every popping and falling bubble has finished
				// animating.
				if (this.poppingBubbles.size() == 0 && this.pendingRemovals.size() == 0) {
					SharedPreferences prefs = this.activity.getSharedPreferences("data", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					int bestScore = prefs.getInt(MainActivity.profileName + "bestScore" + this.activity.level, 0);
					int stars = 1;
					// Stars compare the score with 40 and 20 points per counted bubble: with
					// bubbleCount 30, a score of 900 is below 1200 but at least 600, so it earns 2
					// stars.
					if (this.score >= this.bubbleCount * 40) {
						stars = 3;
					} else if (this.score >= this.bubbleCount * 20) {
						stars = 2;
					}

					// Best score and stars are only written when the best score is beaten.
					if (bestScore < this.score) {
						editor.putInt(MainActivity.profileName + "bestScore" + this.activity.level, this.score);
						editor.putInt(MainActivity.profileName + "starNum" + this.activity.level, stars);
					}

					int topLevel = prefs.getInt(MainActivity.profileName + "toplevel", 1);
					// Finishing the highest unlocked level unlocks the next one.
					if (topLevel <= this.activity.level) {
						editor.putInt(MainActivity.profileName + "toplevel", this.activity.level + 1);
					}

					editor.commit();
					if (MainActivity.soundOn) {
						this.activity.winSound.e();
					}

					this.aimIndicator.d(false);
					if (this.shotBubble != null) {
						this.shotBubble.n();
						this.shotBubble.a(false);
						this.shotBubble.setLoaded(false);
						this.shotBubble = null;
						this.shotBubbleType = -1;
					}

					if (this.nextBubble != null) {
						this.nextBubble.n();
						this.nextBubble.a(false);
						this.nextBubble = null;
						this.nextBubbleType = -1;
					}

					this.scene.a(this.activity.levelClearScene);
					this.activity.resultScoreDisplay.setNumber(this.score);
					// The result screen shows the larger of the stored best and this score,
					// because the best was only updated on a new record.
					this.activity.resultBestDisplay.setNumber(Math.max(this.bestScoreDisplay.getNumber(), this.score));
					this.activity.resultStars.setStars(stars);
					this.state = -1;
				}
				break;
			case 4:
				if (this.poppingBubbles.size() == 0 && this.pendingRemovals.size() == 0) {
					if (MainActivity.soundOn) {
						this.activity.loseSound.e();
					}

					this.aimIndicator.d(false);
					if (this.shotBubble != null) {
						this.shotBubble.n();
						this.shotBubble.a(false);
						this.shotBubble.setLoaded(false);
						this.shotBubble = null;
						this.shotBubbleType = -1;
					}

					if (this.nextBubble != null) {
						this.nextBubble.n();
						this.nextBubble.a(false);
						this.nextBubble = null;
						this.nextBubbleType = -1;
					}

					this.scene.a(this.activity.gameOverScene);
					this.state = -1;
				}
				break;
			case 5: {
				// Returns before the code after the switch, so during the slide nothing pops or
				// drops and the clock does not run.
				int maxY = this.getLowestBubbleY();
				this.moveCeiling(maxY);
				if (maxY == 0) {
					this.shotBubble.d(true);
					this.nextBubble.d(true);
					this.typeIndicator.d(true);
					this.state = -1;
				}

				return;
			}
			default:
				break;
		}

		// Runs every frame after states 1 to 4 and -1, keeping the lowest bubble resting just
		// above bottomY as the grid changes.
		this.moveCeiling(this.getLowestBubbleY());
		if (this.poppingBubbles.size() != 0) {
			this.popTimer += dt;
			// At most one queued bubble pops per popInterval (0.03 seconds). comboCount was
			// already incremented in state 2, so on a second match in a row it is 2: each bubble
			// scores 20 and, after the last one, comboSounds[0] plays.
			if (!(this.popTimer < this.popInterval)) {
				this.popTimer = 0.0F;
				Bubble bubble = this.poppingBubbles.remove(0);
				this.popBubble(bubble, false);
				this.showScorePopup(bubble);
				bubble.n();
				bubble.a(false);
				if (MainActivity.soundOn && this.comboCount >= 2 && this.poppingBubbles.size() == 0) {
					this.comboCount = this.comboCount >= 5 ? 5 : this.comboCount;
					this.activity.comboSounds[this.comboCount - 2].e();
				}
			}
		}

		if (this.detachedBubbles.size() != 0) {
			this.dropTimer += dt;
			// Detached bubbles start falling one per dropInterval (0.02 seconds), and each scores
			// a popup as it starts.
			if (!(this.dropTimer < this.dropInterval)) {
				this.dropTimer = 0.0F;
				Bubble bubble = this.detachedBubbles.remove(0);
				bubble.startFalling(2);
				this.showScorePopup(bubble);
			}
		}

		// The shown score rises by 1 per frame and jumps by 100 more while it is over 100 behind;
		// with display 0 and score 250 it goes 0, then 1, then 101.
		if (this.scoreDisplay.getNumber() < this.score) {
			this.scoreDisplay.setNumber(this.scoreDisplay.getNumber() + 1);
			if (this.scoreDisplay.getNumber() + 100 < this.score) {
				this.scoreDisplay.setNumber(this.scoreDisplay.getNumber() + 100);
			}
		}

		// The clock does not run after a win or loss, or while a child scene is shown. Running
		// out of time loses the level.
		if (this.timeLeft != 0.0F && this.state != 3 && this.state != 4 && !this.scene.c()) {
			// Time running out triggers the same losing sequence as a shot below the last row; the
			// timeLeft != 0 check stops it repeating afterwards.
			this.timeLeft -= dt;
			if (this.timeLeft <= 0.0F) {
				this.timeLeft = 0.0F;
				this.typeIndicator.d(false);
				this.dropAllBubbles();
				this.state = 4;
			}

			this.timerDisplay.setNumber((int)this.timeLeft);
		}

	}

	@Override
	public final void releaseBubble(Bubble bubble) {
		this.pendingRemovals.remove(bubble);
		this.popBubble(bubble, true);
		this.showScorePopup(bubble);
		bubble.setLoaded(false);
		bubble.n();
		bubble.a(false);
	}

	@Override
	protected final void initGrid() {
		this.bubbleTypes = new int[50][10];
		this.bubbles = new Bubble[50][10];
		this.cells = new GridCell[50][10];
		this.poppingBubbles = new ArrayList<>();
		this.matchedBubbles = new ArrayList<>();
		this.detachedBubbles = new ArrayList<>();
		this.pendingRemovals = new ArrayList<>();

		for(int i = 0; i < this.cells.length; ++i) {
			for(int j = 0; j < this.cells[i].length; ++j) {
				this.cells[i][j] = new GridCell(this);
			}
		}

		// Moves the bottom line up 80 pixels before positioning the bottom bar and label against
		// it.
		this.bottomY -= 80;
		this.bottomBar.a(10.0F, this.bottomY);
		this.bottomLabel.a(10.0F, this.bottomBar.d_() + (this.bottomBar.u() - this.bottomLabel.u()) / 2.0F);
		this.startLevel();
	}

	@Override
	protected final void restartLevel() {
		this.scene.e();
		this.startLevel();
	}
}
