/* Stand-in for the engine's sound: nothing is heard; it counts how often it was played. */
package org.anddev.andengine.a;

public class a {
	private int plays;

	/** Plays the sound. */
	public final void e() {
		++this.plays;
	}

	public final int f() {
		return this.plays;
	}
}
