/*
 * Dialog with no title bar, whose content is built in code: a spinner followed by a text view in
 * one horizontal row. Opening and closing check isShowing first, so a second open does not call
 * show again and closing a hidden box does nothing.
 */
package ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading box: a spinner with an optional text to its right.
 */
public class UIProgressBar extends Dialog {
	private TextView rightTextView;

	public UIProgressBar(Context context) {
		super(context);
		// requestWindowFeature has to come before setContentView, which is why it runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// These padding values are raw pixels, not dp.
		layout.setPadding(20, 20, 20, 20);
		layout.addView(new ProgressBar(context));
		rightTextView = new TextView(context);
		rightTextView.setPadding(20, 0, 0, 0);
		layout.addView(rightTextView);
		setContentView(layout);
	}

	public void setRightTextView(String text) {
		rightTextView.setText(text);
	}

	public void openProgressDialog() {
		if (!isShowing()) {
			show();
		}
	}

	public void closeProgress() {
		if (isShowing()) {
			dismiss();
		}
	}

	/**
	 * Only closes the dialog; the same instance can be opened again.
	 */
	public void dispose() {
		closeProgress();
	}
}
