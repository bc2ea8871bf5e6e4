/*
 * Reports a row click with the row's view and its position.
 */
package eventinterface;

import android.view.View;

public interface OnRowClickListener {
	void onRowClick(View view, int pos);
}
