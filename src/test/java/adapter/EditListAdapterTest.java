/*
 * Drives EditListAdapter inside a UIEditableListView through its editing gestures. These are
 * dragging a row by its sort handle, marking and deleting rows, pinning one to the top, and the
 * text and focus handling of the editable fields. After each gesture the list is measured and laid
 * out again, so its children show the adapter's new data.
 */
package adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import datamodel.RowItemModel;
import datamodel.TextViewModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ui.UIButton;
import ui.UIEditableListView;

import wind.app.R;

@RunWith(RobolectricTestRunner.class)
public class EditListAdapterTest {

	private UIEditableListView list;
	private EditListAdapter adapter;

	private static MotionEvent event(int action, float x, float y) {
		return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
	}

	private void layout() {
		// A fixed 480 by 800 area; each row is 60 high from setRowRect.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	private View row(int position) {
		// Maps an adapter position to a child index, since the list holds only its visible rows.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private void tap(View view) {
		// The point (1,1) lies inside any view in its own coordinates.
		view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1, 1));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 1, 1));
		layout();
	}

	private String codes() {
		StringBuilder sb = new StringBuilder();
		for (RowItemModel m : adapter.dataList) {
			sb.append(m.windCode).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void rowsAreMovedDeletedAndPinned() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<RowItemModel> rows = new ArrayList<RowItemModel>();
		for (String code : new String[] { "600000.SH", "000001.SZ", "600036.SH", "000002.SZ" }) {
			RowItemModel m = new RowItemModel(null, new TextViewModel(code), null, null);
			m.centerlabel = new TextViewModel("10");
			m.rightlabel = new TextViewModel("9.5");
			m.windCode = code;
			rows.add(m);
		}
		adapter = new EditListAdapter(activity, rows);
		adapter.type = 1;
		adapter.setRowRect(480, 60);
		adapter.deleteButton = new UIButton(activity);
		list = new UIEditableListView(activity);
		adapter.editableListView = list;
		list.setAdapter(adapter);
		activity.setContentView(list);
		layout();

		// drag the first row by its handle down onto the third
		View handle = row(0).findViewById(R.id.sortButton);
		// The handle sits inside a container in the row, so its x adds both lefts.
		float hx = handle.getLeft() + ((View) handle.getParent()).getLeft() + handle.getWidth() / 2f;
		float hy = row(0).getTop() + handle.getTop() + handle.getHeight() / 2f;
		list.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, hx, hy));
		// Moving past the second row onto the third drops the first row in third place, so rows A
		// B C D become B C A D.
		list.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, hx, row(1).getTop() + 5));
		list.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, hx, row(2).getTop() + 5));
		list.dispatchTouchEvent(event(MotionEvent.ACTION_UP, hx, row(2).getTop() + 5));
		layout();
		assertEquals("000001.SZ 600036.SH 600000.SH 000002.SZ", codes());

		// mark two rows and delete them with the delete button
		tap(row(1).findViewById(R.id.deleteImage));
		tap(row(3).findViewById(R.id.deleteImage));
		assertEquals(View.VISIBLE, adapter.deleteButton.getVisibility());
		tap(adapter.deleteButton);
		assertEquals("000001.SZ 600000.SH", codes());
		assertEquals(2, list.getChildCount());
		// windCodeList holds the deleted codes in the order they were marked.
		assertEquals("[600036.SH, 000002.SZ]", adapter.windCodeList.toString());
		assertEquals(View.GONE, adapter.deleteButton.getVisibility());

		// pin the last row to the top
		tap(row(1).findViewById(R.id.setTopButton));
		assertEquals("600000.SH 000001.SZ", codes());
		// After pinning, the top row's pin button carries the row's holder as its tag.
		assertTrue(((UIButton) row(0).findViewById(R.id.setTopButton)).getTag() instanceof EditListAdapter.EditHolder);

		// erasing the digit after the dot takes the dot along
		EditText center = ((EditListAdapter.EditHolder) row(0).getTag()).centerView;
		center.setText("12.5");
		// Removing the "5" leaves "12.", and the test expects the trailing dot to go too.
		center.getText().delete(3, 4);
		assertEquals("12", center.getText().toString());

		// the right field of a placeholder row loses its focus with no label to write to
		adapter.changePosition(0);
		layout();
		EditText right = ((EditListAdapter.EditHolder) row(0).getTag()).rightView;
		right.setText("9.8");
		adapter.onFocusChange(right, false);
		// Two rows plus the one that changePosition(0) added; losing focus must neither add nor
		// remove a row.
		assertEquals(3, adapter.dataList.size());
	}
}
