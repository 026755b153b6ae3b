/*
 * Checks the end of a level: clearing it saves best score, stars and unlocked count, and the level
 * list shows them; a weaker run leaves higher saved values alone; running out of time, or a column
 * reaching the grid's last row, shows the game-over scene; and a tap on either result scene lays
 * the level out again. DeepLevel lengthens level 1's data to reach that last row.
 */
package com.melravan.bubbleattack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {
	/** Level 1 with a column of bubbles hanging from row 0 down to row 49. */
	public static class DeepLevel extends BubbleAttackActivity {
		@Override
		int[][] loadLevel(int level) {
			int[][] types = super.loadLevel(level);
			for (int row = 2; row < 50; ++row) {
				// The file stores type + 1, so the column alternates types 1 and 0 down to row 49.
				types[row][0] = row % 2 + 1;
			}
			return types;
		}
	}

	/** A tap on the result scene lays the level out afresh. */
	private static void tapPlaysAgain(Play play) {
		// Any point will do: the result scene restarts the level on ACTION_UP.
		play.shoot(240, 400);
		assertNull(play.game.scene.f());
		assertEquals(5, play.game.state);
		// A restart brings back the 19 bubbles, the score of 0 and the full 150 on the timer.
		assertEquals(19, play.board().size());
		assertEquals(0, play.shown("scoreDisplay"));
		assertEquals(150, play.shown("timerDisplay"));
		assertTrue(play.game.shotBubble.isLoaded());
	}

	@Test
	public void clearingTheLevelSavesProgressAndTheListShowsIt() {
		// setup runs onResume, so the list has read the preferences before it is tapped.
		ActivityController<MainActivity> list = Robolectric.buildActivity(MainActivity.class).setup();
		Play play = new Play(BubbleAttackActivity.class, LevelListTest.tap(list.get(), 0));
		play.settle();
		play.shoot(240, 300);
		play.settle();
		assertSame(play.activity.levelClearScene, play.game.scene.f());
		assertEquals(1, play.activity.winSound.f());
		// 19 bubbles and the shot, 10 each; 20 placed bubbles ask 400 for two stars.
		assertEquals(200, LevelListTest.saved("bestScore1"));
		assertEquals(1, LevelListTest.saved("starNum1"));
		// Clearing level 1 unlocks level 2.
		assertEquals(2, LevelListTest.saved("toplevel"));
		assertEquals(200, play.activity.resultScoreDisplay.getNumber());
		assertEquals(200, play.activity.resultBestDisplay.getNumber());
		assertEquals(1, play.activity.resultStars.A());
		// Pausing and resuming runs onResume again, which reads what the game saved.
		list.pause().resume();
		assertArrayEquals(new String[] {"unlock1 1 star1", "unlock1 2 star0", "lock star0", "lock star0", "lock star0"}, LevelListTest.rows(list.get()));
	}

	@Test
	public void aLowerScoreKeepsTheBestAndATapPlaysAgain() {
		// Saved values above anything this run can earn.
		LevelListTest.save("bestScore1", 500);
		LevelListTest.save("starNum1", 3);
		LevelListTest.save("toplevel", 4);
		Play play = new Play(1);
		play.settle();
		play.shoot(240, 300);
		play.settle();
		// The result shows the saved best, not this run's lower score.
		assertEquals(500, play.activity.resultBestDisplay.getNumber());
		assertEquals(500, LevelListTest.saved("bestScore1"));
		assertEquals(3, LevelListTest.saved("starNum1"));
		assertEquals(4, LevelListTest.saved("toplevel"));
		tapPlaysAgain(play);
	}

	@Test
	public void runningOutOfTimeOrOfRowsLoses() {
		Play play = new Play(1);
		// 150 s, once the board has been lowered, and the board's fall.
		play.frames(155 * 50);
		assertSame(play.activity.gameOverScene, play.game.scene.f());
		assertEquals(1, play.activity.loseSound.f());
		assertEquals(0, play.shown("timerDisplay"));
		assertTrue(play.board().isEmpty());
		tapPlaysAgain(play);

		play = new Play(DeepLevel.class, 1);
		play.settle();
		// From below, under the last row's bubble.
		play.shoot(play.at(49, 0).c_() + 22.5F, 650);
		play.settle();
		assertSame(play.activity.gameOverScene, play.game.scene.f());
		// -1 is saved()'s default for a key never written, so losing saved no toplevel.
		assertEquals("nothing saved", -1, LevelListTest.saved("toplevel"));
	}
}
