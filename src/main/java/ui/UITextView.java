/*
 * TextView whose background and text colour are looked up by resource name through SkinUtil. Each
 * has a fallback when the skin lacks that name.
 */
package ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import util.FontModel;
import util.SkinUtil;

/**
 * TextView that takes its background and text colour from the skin by name.
 */
public class UITextView extends TextView {

	public UITextView(Context context) {
		super(context);
	}

	public UITextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UITextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Uses the skin's drawable of that name; with no name, or none in the skin, the background
	 * stays as it is.
	 */
	public void setBackIcon(String skinName) {
		Drawable d = skinName == null ? null : SkinUtil.getDrawable(skinName);
		if (d != null) {
			setBackgroundDrawable(d);
		}
	}

	public void setTextColor(String skinFontName, int defaultColor) {
		// getFont returns null for a null name or for a name with no colour resource, and
		// defaultColor is then used; e.g. ("missing", 0xFF000000) gives black.
		FontModel fontModel = SkinUtil.getFont(skinFontName);
		setTextColor(fontModel != null ? fontModel.textColor : defaultColor);
	}
}
