/* Stand-in for the engine's update handler: called once a frame with the seconds passed. */
package org.anddev.andengine.d;

public interface b {
	void a(float dt);
}
