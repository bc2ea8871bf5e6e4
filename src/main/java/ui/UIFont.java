/*
 * Immutable pair of a typeface and a size; the size is stored as given and never converted.
 */
package ui;

import android.graphics.Typeface;

/**
 * A drawing font: typeface and size in pixels.
 */
public class UIFont {
	private Typeface typeface;
	private float pointSize;

	public UIFont(Typeface typeface, float pointSize) {
		this.typeface = typeface;
		this.pointSize = pointSize;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public float getPointSize() {
		return pointSize;
	}
}
