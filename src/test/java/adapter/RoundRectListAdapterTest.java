/*
 * Checks that RoundRectListAdapter binds each RowItemModel to its row views and hides icons the
 * model lacks. It also checks that a tap is reported once per completed down and up, including
 * after a gesture the list cancels.
 */
package adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import datamodel.ImageViewModel;
import datamodel.RowItemModel;
import datamodel.TextViewModel;

import eventinterface.TouchEventListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ui.UIImage;
import ui.UILabel;

import wind.app.R;

@RunWith(RobolectricTestRunner.class)
public class RoundRectListAdapterTest {

	@Test
	public void rowsShowTheirLabelsAndIconsAndReportTaps() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<RowItemModel> rows = new ArrayList<RowItemModel>();
		// A full row: a left icon with its pressed image, two labels and a right icon.
		rows.add(new RowItemModel(new ImageViewModel(R.drawable.sort_top, R.drawable.sort_top_focus),
				new TextViewModel("日K"), new TextViewModel("已选"), new ImageViewModel(R.drawable.icon_del, R.drawable.icon_del_click)));
		// This row has only the left label, so both icons are absent.
		rows.add(new RowItemModel(null, new TextViewModel("周K"), null, null));
		RoundRectListAdapter adapter = new RoundRectListAdapter(activity, rows);
		adapter.setRowRect(0, 60);
		final List<View> tapped = new ArrayList<View>();
		// Collects the sender of every reported tap.
		adapter.setTouchListener(new TouchEventListener() {
			@Override
			public void touchEvent(View sender, MotionEvent event) {
				tapped.add(sender);
			}
		});
		ListView list = new ListView(activity);
		list.setAdapter(adapter);
		activity.setContentView(list);
		// Measured and laid out by hand so the rows exist as children.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);

		View first = list.getChildAt(0);
		assertEquals("日K", ((UILabel) first.findViewById(R.id.roundRectItemLeftLabel)).getText().toString());
		assertEquals("已选", ((UILabel) first.findViewById(R.id.roundRectItemRightLabel)).getText().toString());
		UIImage icon = (UIImage) first.findViewById(R.id.roundRectItemIcon);
		assertEquals(View.VISIBLE, icon.getVisibility());
		assertNotNull(icon.getDrawable());
		assertNotNull(((UIImage) first.findViewById(R.id.roundRectItemIconRight)).getDrawable());
		View second = list.getChildAt(1);
		assertEquals("周K", ((UILabel) second.findViewById(R.id.roundRectItemLeftLabel)).getText().toString());
		assertEquals(View.GONE, second.findViewById(R.id.roundRectItemIcon).getVisibility());

		// a tap on the second (last) row reports it; the pressed row gets the rounded bottom
		View item = second.findViewById(R.id.roundRectItem);
		item.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The press gives the row a background at once.
		assertNotNull(item.getBackground());
		item.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(1, tapped.size());
		assertEquals(item, tapped.get(0));

		// a drag out of the row that the list cancels leaves the next tap working
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_CANCEL,
				MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// The move goes to x = -5, left of the row, like a drag out of it; the down and up
			// after the cancel must still count as a tap.
			float x = action == MotionEvent.ACTION_MOVE ? -5 : 5;
			item.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 5, 0));
		}
		// One tap from before, plus the one after the cancel.
		assertEquals(2, tapped.size());
	}
}
