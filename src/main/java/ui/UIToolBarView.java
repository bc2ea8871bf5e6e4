/*
 * LinearLayout used as a bottom tool bar. It records its requested height and the selected item's
 * index, and marks only that child as selected.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Tool bar at the bottom of the window; its items are its children, one of them selected.
 */
public class UIToolBarView extends LinearLayout {
	/** 工具栏高度，0为不显示 */
	public int toolBarHeight;
	public int selectedIndex;

	public UIToolBarView(Context context) {
		super(context);
	}

	public UIToolBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A width of 0 spans the window.
	 */
	public void setToolBarRect(int width, int height) {
		toolBarHeight = height;
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null) {
			// Takes effect only when the view already has layout params; otherwise only
			// toolBarHeight is recorded.
			lp.width = width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width;
			lp.height = height;
			requestLayout();
		}
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
		for (int i = 0; i < getChildCount(); i++) {
			// Every child is updated, so at most one stays selected; an index outside 0 to
			// childCount-1 deselects them all.
			getChildAt(i).setSelected(i == index);
		}
	}
}
