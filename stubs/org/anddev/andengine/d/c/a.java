/* Stand-in for the engine's scene touch listener: action is MotionEvent's, x and y the camera's. */
package org.anddev.andengine.d.c;

public interface a {
	boolean a(b_2 scene, int action, float x, float y);
}
