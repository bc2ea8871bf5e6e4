/*
 * TextView bound to a TextViewModel. setTextModel applies the text, the size and the normal
 * colour, and setTextFocus later swaps the colour using the stored model.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import datamodel.TextViewModel;

/**
 * Label showing a TextViewModel: its text, size and normal or focus colour.
 */
public class UILabel extends TextView {
	private TextViewModel textModel;

	public UILabel(Context context) {
		super(context);
	}

	public UILabel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextModel(TextViewModel model) {
		textModel = model;
		setText(model.label);
		if (model.size > 0) {
			// A size of 0 or less keeps the current text size; setTextSize(float) reads the value
			// as sp.
			setTextSize(model.size);
		}
		setTextColor(model.normalColor);
	}

	public void setTextFocus(boolean isFocus) {
		if (textModel != null) {
			// Before any model is set, the call does nothing.
			setTextColor(isFocus ? textModel.focusColor : textModel.normalColor);
		}
	}
}
