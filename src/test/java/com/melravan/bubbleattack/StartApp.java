package com.melravan.bubbleattack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: starts MainActivity in Robolectric, the phone's stand-in, and prints the level rows
 * that the screen shows. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		for (String row : LevelListTest.rows(Robolectric.setupActivity(MainActivity.class))) {
			System.out.println(row);
		}
	}
}
