/*
 * Image button for the floating strip that records the resource ID of each background set through
 * setBackgroundResource.
 */
package wind.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 浮动按钮条上的按钮，记住当前的常态背景图
 */
public class PasteImageView extends ImageView {
	private int normalBackResourceId;

	public PasteImageView(Context context) {
		super(context);
	}

	public PasteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setBackgroundResource(int resid) {
		// Only this setter records the ID; backgrounds set any other way leave the old value, and
		// it is 0 before the first call.
		normalBackResourceId = resid;
		super.setBackgroundResource(resid);
	}

	public int getNormalBackResourceId() {
		return normalBackResourceId;
	}
}
