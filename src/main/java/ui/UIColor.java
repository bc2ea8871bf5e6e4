/*
 * Holds one packed ARGB colour int, given either directly or built from separate channel values.
 */
package ui;

import android.graphics.Color;

/**
 * A drawing colour, given as one ARGB int or as red, green, blue and alpha parts.
 */
public class UIColor {
	private int color;

	public UIColor(int argb) {
		color = argb;
	}

	public UIColor(int r, int g, int b, int a) {
		color = converColor(r, g, b, a);
	}

	public int getColor() {
		return color;
	}

	public static int converColor(int r, int g, int b, int a) {
		// Color.argb takes alpha first, so the r, g, b, a parameters are reordered here; e.g.
		// (255, 0, 0, 128) gives a half-transparent red, 0x80FF0000.
		return Color.argb(a, r, g, b);
	}
}
