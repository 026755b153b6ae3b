/*
 * Stand-in for the number display of an outside utility library: one digit sprite a place on the
 * scene's top layer, showing the number without leading zeros, from the left edge when
 * leftAligned, else flush with the right edge.
 */
package com.itxinke.util;

import org.anddev.andengine.b.b;
import org.anddev.andengine.d.c.b_2;
import org.anddev.andengine.d.e.c;

public class NumberDisplay {
	private final c[] digits;
	private final boolean leftAligned;
	private final b region;
	private final b_2 scene;
	private float x;
	private float y;
	private int number;

	public NumberDisplay(int places, boolean leftAligned, b region, b_2 scene) {
		this.digits = new c[places];
		this.leftAligned = leftAligned;
		this.region = region;
		this.scene = scene;
	}

	public void init() {
		for (int i = 0; i < this.digits.length; ++i) {
			this.digits[i] = new c(0.0F, 0.0F, this.region);
			this.scene.c(2).b(this.digits[i]);
		}
		this.setNumber(0);
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
		this.setNumber(this.number);
	}

	public void setNumber(int number) {
		this.number = number;
		String text = String.valueOf(number);
		int start = this.leftAligned ? 0 : this.digits.length - text.length();
		for (int i = 0; i < this.digits.length; ++i) {
			int k = i - start;
			boolean shown = k >= 0 && k < text.length();
			if (shown) {
				this.digits[i].b(text.charAt(k) - '0');
			}
			this.digits[i].d(shown);
			this.digits[i].a(this.x + i * this.region.width, this.y);
		}
	}

	public int getNumber() {
		return this.number;
	}
}
