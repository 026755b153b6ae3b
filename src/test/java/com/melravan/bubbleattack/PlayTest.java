/*
 * Plays levels 2 to 5 through real touches to check that a shot fires only while the board waits,
 * bounces off a wall, snaps into the grid, pops three of a colour with what hung from them, and
 * that special bubbles act on being hit. Each case starts a fresh Play, settles until the board
 * waits for a shot and then aims at camera points.
 */
package com.melravan.bubbleattack;

import android.os.Build;

import com.melravan.bubbleattack.sprite.Bubble;
import com.melravan.bubbleattack.sprite.PopEffect;
import com.melravan.bubbleattack.sprite.ScorePopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	@Test
	public void shotFiresBetweenShotsOnlyBouncesOffWallsAndSnapsIntoTheGrid() {
		// From Android 7 on, a level that opened its preferences world-readable would not start.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		Play play = new Play(2);
		play.shoot(240, 300);
		// aim refuses every touch unless state is -1, and the board starts at 5.
		assertEquals("no shot while the board is lowered", 5, play.game.state);
		play.settle();
		// Kept so the hand-over from next bubble to shot can be checked.
		Bubble shot = play.game.shotBubble;
		Bubble next = play.game.nextBubble;
		play.shoot(240, 300);
		play.frames(1);
		// One frame after the first release state is 1, so this touch is ignored and finishTurn
		// has not run.
		play.shoot(100, 300);
		assertSame("no second shot in flight", next, play.game.nextBubble);
		play.settle();
		// Nothing stands under the middle of row 0, so the shot flies to the ceiling and stays.
		assertSame(shot, play.at(0, 4));
		// Column 4 of row 0: 420 for column 9, less five 45-pixel steps, is 195.
		assertEquals(195.0F, shot.c_(), 0.0F);
		assertSame(next, play.game.shotBubble);
		// finishTurn centres the new shot on launchX: 240 - 45 / 2 = 217.5.
		assertEquals(217.5F, next.c_(), 0.0F);
		assertEquals(next.A(), play.game.typeIndicator.A());
		assertNotNull(play.game.nextBubble);
		assertNotSame(next, play.game.nextBubble);

		shot = play.game.shotBubble;
		// At launch height the touch gives atan2(240, 0) = π/2, clamped to 1.4 rad, so the shot
		// flies with velocityX 15·sin 1.4 ≈ 14.8 and velocityY ≈ 2.4, almost level toward the
		// right wall.
		play.shoot(480, 692);
		float rightmost = 0;
		// State stays 1 while the shot flies.
		while (play.game.state == 1) {
			rightmost = Math.max(rightmost, shot.c_());
			play.frames(1);
		}
		// The shot's left edge stops at 420, the same x as column 9.
		assertEquals("the right wall", 420.0F, rightmost, 0.0F);
		assertTrue("bounced", play.game.velocityX < 0);
	}

	@Test
	public void threeOfAColourPopScoreAndDropWhatHungFromThem() {
		Play play = new Play(2);
		play.settle();
		// Each colour's pair in row 0 holds a bubble of the other colour in row 1.
		boolean left = play.game.shotBubble.A() == 0;
		Bubble hanging = play.at(1, left ? 0 : 8);
		Bubble staying = play.at(1, left ? 8 : 0);
		play.shoot(left ? 104.5F : 374.5F, 615.5F);
		// Waits at most 20 frames for the pop, before the 25-frame score popups leave the scene.
		for (int i = 0; i < 20 && play.onBoard(PopEffect.class).isEmpty(); ++i) {
			play.frames(1);
		}
		assertFalse(play.onBoard(ScorePopup.class).isEmpty());
		play.settle();
		// Gives the dropped bubble time to speed past y 800 and be released.
		play.frames(60);
		assertNull(play.at(0, left ? 0 : 8));
		assertNull(play.at(0, left ? 1 : 9));
		assertFalse("fell and was released", play.onBoard(Bubble.class).contains(hanging));
		assertEquals(1, play.activity.dropSound.f());
		assertTrue(play.board().contains(staying));
		// Only the other colour's pair and the bubble it holds remain.
		assertEquals(3, play.board().size());
		assertTrue(play.onBoard(PopEffect.class).isEmpty());
		assertTrue(play.onBoard(ScorePopup.class).isEmpty());
		// 10 for each of the three popped, 10 as the hanging one starts to fall and 10 as it goes.
		assertEquals(50, play.shown("scoreDisplay"));
	}

	@Test
	public void specialBubblesActAsTheyAreHit() {
		Play play = new Play(3);
		play.settle();
		Bubble passed = play.at(1, 4);
		// Level 3: the shot flies straight up through the bubble at row 1, column 4.
		play.shoot(240, 300);
		play.settle();
		assertFalse("the shot passed through 7 and popped it", play.onBoard(Bubble.class).contains(passed));
		assertEquals(8, play.at(0, 4).A());
		assertEquals(1, play.activity.stoneSound.f());

		// Level 4: the hit recolours its neighbours and adds time to the timer.
		play = new Play(4);
		play.settle();
		play.shoot(240, 300);
		play.settle();
		for (int[] cell : new int[][] {{1, 4}, {0, 4}, {0, 5}, {2, 4}}) {
			assertEquals("recoloured", 1, play.at(cell[0], cell[1]).A());
		}
		assertEquals(0, play.at(0, 3).A());
		assertTrue(play.shown("timerDisplay") >= 158);

		// Level 5: the hit grows bubbles of the shot's colour around it and adds time.
		play = new Play(5);
		play.settle();
		play.shoot(240, 300);
		play.settle();
		for (int[] cell : new int[][] {{1, 4}, {1, 3}, {1, 5}, {2, 5}}) {
			assertEquals("grown", 1, play.at(cell[0], cell[1]).A());
		}
		assertEquals(0, play.at(2, 4).A());
		assertTrue(play.shown("timerDisplay") >= 168);
		play.frames(20);
		// Aims at the centre of cell (1, 1), half a 45-pixel bubble in from its corner.
		play.shoot(play.at(1, 1).c_() + 22.5F, play.at(1, 1).d_() + 22.5F);
		play.settle();
		assertNull(play.at(1, 1));
		assertTrue(play.shown("timerDisplay") >= 197);
	}
}
