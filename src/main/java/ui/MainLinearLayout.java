/*
 * Layout that, while progress is open, paints a translucent dark layer over its children and
 * centres the label horizontally on it. Each setter invalidates the view so the next draw reflects
 * the change.
 */
package ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import util.StringUtils;

/**
 * Content area of a BaseActivityEx screen. While progress is open it is dimmed, with the
 * progress label in the middle.
 */
public class MainLinearLayout extends LinearLayout {
	private boolean showProgress;
	private String progressLabel;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MainLinearLayout(Context context) {
		super(context);
	}

	public MainLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void openProgress() {
		showProgress = true;
		invalidate();
	}

	public void closeProgress() {
		showProgress = false;
		invalidate();
	}

	public void setProgressLabel(String progressLabel) {
		this.progressLabel = progressLabel;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first so the overlay lands on top of them.
		super.dispatchDraw(canvas);
		if (showProgress) {
			// ARGB with alpha 0x90 (144 of 255), so roughly 56% opaque black.
			paint.setColor(0x90000000);
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
			if (progressLabel != null) {
				paint.setColor(0xffffffff);
				// Size is given in dp and converted to pixels so the label keeps its size across
				// screen densities.
				paint.setTextSize(StringUtils.dipToPx(14));
				// x centres the measured text width; y is the text baseline, placed at half the
				// height.
				canvas.drawText(progressLabel, (getWidth() - paint.measureText(progressLabel)) / 2, getHeight() / 2, paint);
			}
		}
	}
}
