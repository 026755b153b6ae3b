/*
 * Stand-in for the game engine's entity (AndEngine, its names shrunk to single letters by its
 * obfuscator). It keeps position, size, visibility, alpha, rotation, children and per-frame update
 * handlers; it draws nothing.
 */
package org.anddev.andengine.d;

import java.util.ArrayList;
import java.util.List;

public class a {
	private float x;
	private float y;
	private float width;
	private float height;
	private float alpha = 1.0F;
	private float rotation;
	private boolean visible = true;
	private boolean updating = true;
	private a parent;
	private final ArrayList<a> children = new ArrayList<a>();
	private final ArrayList<b> handlers = new ArrayList<b>();

	public a(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/** Sets the position. */
	public final void a(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public final float c_() {
		return this.x;
	}

	public final float d_() {
		return this.y;
	}

	public final float k() {
		return this.width;
	}

	public final float u() {
		return this.height;
	}

	/** Sets the height. */
	public final void e(float height) {
		this.height = height;
	}

	public final void d(boolean visible) {
		this.visible = visible;
	}

	public final void d(float alpha) {
		this.alpha = alpha;
	}

	/** Sets the rotation in degrees, clockwise. */
	public final void f(float rotation) {
		this.rotation = rotation;
	}

	/** Whether the entity and its children take the per-frame update. */
	public final void a(boolean updating) {
		this.updating = updating;
	}

	/** Attaches a child. */
	public final void b(a child) {
		child.n();
		child.parent = this;
		this.children.add(child);
	}

	/** Detaches the entity from its parent. */
	public final void n() {
		if (this.parent != null) {
			this.parent.children.remove(this);
			this.parent = null;
		}
	}

	public final List<a> l() {
		return this.children;
	}

	/** Registers a per-frame update handler (a modifier). */
	public final void a(b handler) {
		this.handlers.add(handler);
	}

	/** Clears the update handlers. */
	public final void o() {
		this.handlers.clear();
	}

	/** The per-frame update: the handlers, then the children. */
	public void g(float dt) {
		if (this.updating) {
			for (b handler : new ArrayList<b>(this.handlers)) {
				handler.a(dt);
			}
			for (a child : new ArrayList<a>(this.children)) {
				child.g(dt);
			}
		}
	}
}
