/*
 * Checks the level list against the "data" preferences it reads, and that a tap on an unlocked
 * level starts the game with that level laid out. The helpers here are also used by ResultTest:
 * save and saved write and read those preferences with no profile prefix, rows turns each grid
 * child into a string, and tap clicks a position and returns the started intent.
 */
package com.melravan.bubbleattack;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ibubblegamepd.bubbleattack.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LevelListTest {
	static void save(String key, int value) {
		// commit writes before it returns, so an activity built next reads the value.
		RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}

	static int saved(String key) {
		// The -1 default tells a key never written apart from a saved 0.
		return RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).getInt(key, -1);
	}

	/** Each row as it shows: its picture, its number where shown, and its stars. */
	static String[] rows(MainActivity main) {
		// Runs pending main-looper work first, so the grid has laid out its rows before they are
		// counted.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		GridView grid = (GridView)main.findViewById(R.id.levels);
		String[] rows = new String[grid.getChildCount()];
		for (int i = 0; i < rows.length; ++i) {
			View row = grid.getChildAt(i);
			TextView number = (TextView)row.findViewById(R.id.level);
			// A row reads, for example, "unlock1 1 star2", or "lock star0" when its number is
			// hidden.
			rows[i] = drawable(row, R.id.levelimage) + (number.getVisibility() == View.VISIBLE ? " " + number.getText() : "") + " " + drawable(row, R.id.starimage);
		}
		return rows;
	}

	private static String drawable(View row, int id) {
		// Resolves the background to the drawable resource it was created from, then to that
		// resource's entry name.
		int drawable = shadowOf(((ImageView)row.findViewById(id)).getBackground()).getCreatedFromResId();
		return row.getResources().getResourceEntryName(drawable);
	}

	static Intent tap(MainActivity main, int position) {
		GridView grid = (GridView)main.findViewById(R.id.levels);
		grid.performItemClick(grid.getChildAt(position), position, position);
		// Null when the tap started nothing, as on a locked level.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void listShowsLocksNumbersAndSavedStars() {
		// toplevel 3 unlocks positions 0 to 2; the five rows are the five files in assets/levels.
		save("toplevel", 3);
		save("starNum1", 2);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertArrayEquals(new String[] {"unlock1 1 star2", "unlock1 2 star0", "unlock1 3 star0", "lock star0", "lock star0"}, rows(main));
	}

	@Test
	public void tapOnAnUnlockedLevelPlaysItFromItsData() {
		// The game shows these saved values in its best-score and coin displays.
		save("bestScore1", 70);
		save("coinNum", 12);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// With no toplevel saved, onResume unlocks only one level, so position 1 starts nothing.
		assertNull("locked", tap(main, 1));
		Intent intent = tap(main, 0);
		assertEquals(BubbleAttackActivity.class.getName(), intent.getComponent().getClassName());
		Play play = new Play(BubbleAttackActivity.class, intent);
		assertEquals(5, play.game.state);
		assertEquals(19, play.board().size());
		assertEquals(420.0F, play.at(0, 9).c_(), 0.0F);
		assertEquals(37.0F, play.at(1, 0).c_(), 0.0F);
		// Rows sit rowHeight, 39 pixels, apart.
		assertEquals(39.0F, play.at(1, 0).d_() - play.at(0, 9).d_(), 0.0F);
		assertEquals(1, play.shown("levelDisplay"));
		assertEquals(0, play.shown("scoreDisplay"));
		assertEquals(70, play.shown("bestScoreDisplay"));
		assertEquals(12, play.shown("coinDisplay"));
		assertEquals(150, play.shown("timerDisplay"));
		play.settle();
		// After lowering, the bottom of row 1's 45-pixel bubble is at 638.
		assertEquals("lowered to the bar", 638.0F, play.at(1, 0).d_() + 45.0F, 0.0F);
		// 60 frames of 20 ms run 1.2 s more of looper time.
		play.frames(60);
		assertEquals(148, play.shown("timerDisplay"));
	}
}
