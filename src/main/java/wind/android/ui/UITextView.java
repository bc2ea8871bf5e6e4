/*
 * Chart text label that keeps the style and ID given at construction and sets its font in pixel
 * units.
 */
package wind.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import ui.UIFont;

/**
 * 图表上的文字标签；styleModle 和 textId 告诉所在的图怎样摆放它
 */
public class UITextView extends ui.UITextView {
	private int styleModle;
	private int textId;

	public UITextView(Context context, int styleModle, int textId) {
		super(context);
		this.styleModle = styleModle;
		// The AttributeSet constructor leaves styleModle and textId at 0.
		this.textId = textId;
	}

	public UITextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getStyleModle() {
		return styleModle;
	}

	public int getTextId() {
		return textId;
	}

	public void setFont(UIFont font) {
		setTypeface(font.getTypeface());
		// The point size is used as pixels, so the text is not scaled by screen density.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, font.getPointSize());
	}
}
