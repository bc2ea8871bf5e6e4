/*
 * Text view that applies its line limit each time text is set; a limit of 0 or below leaves any
 * existing limit untouched.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Text view of table cells and list labels, limited to maxlines rows when that is set.
 */
public class CYTextView extends UITextView {
	/** 最多显示的行数，0为不限 */
	protected int maxlines;

	public CYTextView(Context context) {
		super(context);
	}

	public CYTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setText(String text) {
		if (maxlines > 0) {
			// Reapplied on every setText, so a change to maxlines takes effect at the next text
			// update.
			setMaxLines(maxlines);
		}
		super.setText(text);
	}
}
