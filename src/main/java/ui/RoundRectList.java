/*
 * Vertical box that builds its own ListView during construction and exposes it as rowItemList for
 * callers to fill.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Grouped table of rounded rows: a box holding the row list (rowItemList).
 */
public class RoundRectList extends LinearLayout {
	public ListView rowItemList;

	public RoundRectList(Context context) {
		super(context);
		init();
	}

	public RoundRectList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		rowItemList = new ListView(getContext());
		// The list spans the full width, and its height is wrapped to its content.
		addView(rowItemList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
