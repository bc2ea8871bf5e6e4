/*
 * Builds rounded box drawables whose colours come from named skin entries, falling back to the
 * given defaults when a name has no entry.
 */
package ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import util.FontModel;
import util.SkinUtil;

/**
 * Rounded boxes (input fields) whose fill and border colours come from the skin by name.
 */
public class ShapeBackground {
	private static ShapeBackground shapeBackground;

	public static ShapeBackground getShapeBackground() {
		if (shapeBackground == null) {
			shapeBackground = new ShapeBackground();
		}
		return shapeBackground;
	}

	/**
	 * Each call returns a new drawable, so callers can change one without affecting others.
	 */
	public Drawable getShape(String solidSkinName, int defaultSolid, String strokeSkinName, int defaultStroke, int radius) {
		FontModel solid = SkinUtil.getFont(solidSkinName);
		FontModel stroke = SkinUtil.getFont(strokeSkinName);
		GradientDrawable shape = new GradientDrawable();
		// Only the skin entry's textColor is used, for the fill here and for the border below.
		shape.setColor(solid != null ? solid.textColor : defaultSolid);
		// The border is 1 pixel wide, regardless of screen density.
		shape.setStroke(1, stroke != null ? stroke.textColor : defaultStroke);
		// radius is taken in pixels.
		shape.setCornerRadius(radius);
		return shape;
	}
}
