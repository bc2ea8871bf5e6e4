/*
 * Callback reporting a selection with its parent view and two integers.
 */
package wind.android.activity.f9;

import android.view.View;

public interface IOnItemSelectListener {
	public void onItemSelect(View parent, int view,int index);
}
