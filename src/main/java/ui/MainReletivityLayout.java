/*
 * RelativeLayout subclass with only the two standard constructors, so it can be named in layout
 * XML; it adds no behaviour.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of the main window (main_ui): header, page container and tool bar.
 */
public class MainReletivityLayout extends RelativeLayout {

	public MainReletivityLayout(Context context) {
		super(context);
	}

	public MainReletivityLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
