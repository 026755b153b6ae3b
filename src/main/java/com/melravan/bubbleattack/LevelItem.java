/*
 * Holds one level's shown number and earned star count for LevelAdapter.
 */
package com.melravan.bubbleattack;

final class LevelItem {
	final MainActivity activity;
	int number;
	int stars;
	LevelItem(final MainActivity activity) {
		super();
		this.activity = activity;
	}
}
