/*
 * Bottom pop-up layout that starts hidden and becomes visible only through show.
 */
package wind.android.ui;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 从底部弹出的选择条，show 时显示
 */
public class UIButtomPopView extends LinearLayout {
	public UIButtomPopView(Context context) {
		super(context);
		setVisibility(GONE);
	}

	public void show() {
		setVisibility(VISIBLE);
	}
}
