/* Stand-in for the engine's animation listener: told when an animation has played through. */
package org.anddev.andengine.d.e;

public interface b {
	void a(a sprite);
}
