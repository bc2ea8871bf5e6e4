/*
 * Checks that a page built on BaseSpenActivity and set as an activity's content view gets stylus
 * hover moves and the press and release of the stylus button as separate callbacks. It also checks
 * that the page gets none of them after baseDispose.
 */
package spen;

import static org.junit.Assert.assertEquals;

import activity.BaseSpenActivity;

import android.app.Activity;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpenDelegateTest {

	static class PenPage extends BaseSpenActivity {
		/**
		 * Each callback appends its name, so the list records the order in which events reached
		 * the page.
		 */
		List<String> calls = new ArrayList<String>();

		PenPage(Activity activity) {
			super(activity);
		}

		@Override
		public boolean onHover(View view, MotionEvent event) {
			calls.add("hover");
			return true;
		}

		@Override
		public void onHoverButtonDown(View view, MotionEvent event) {
			calls.add("buttonDown");
		}

		@Override
		public void onHoverButtonUp(View view, MotionEvent event) {
			calls.add("buttonUp");
		}
	}

	/**
	 * One stylus pointer hovering at (10, 10) from a stylus source; a buttonState of
	 * BUTTON_STYLUS_PRIMARY marks the side button as held.
	 */
	private static MotionEvent hover(int buttonState) {
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties() };
		props[0].toolType = MotionEvent.TOOL_TYPE_STYLUS;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords() };
		coords[0].x = 10;
		coords[0].y = 10;
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_MOVE, 1, props, coords, 0, buttonState,
				1, 1, 0, 0, InputDevice.SOURCE_STYLUS, 0);
	}

	@Test
	public void hoverAndStylusButtonReachThePageUntilItIsDisposed() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PenPage page = new PenPage(activity);
		activity.setContentView(page);

		// The four moves are idle, pressed, still pressed and released: each yields a hover call,
		// and a change of button state is reported before that move's hover, with nothing extra on
		// the third.
		page.dispatchGenericMotionEvent(hover(0));
		page.dispatchGenericMotionEvent(hover(MotionEvent.BUTTON_STYLUS_PRIMARY));
		page.dispatchGenericMotionEvent(hover(MotionEvent.BUTTON_STYLUS_PRIMARY));
		page.dispatchGenericMotionEvent(hover(0));
		// android sends a hover enter ahead of the first move
		assertEquals("[hover, hover, buttonDown, hover, hover, buttonUp, hover]", page.calls.toString());

		// Once disposed, a hover with the button held produces no callbacks at all.
		page.baseDispose();
		page.calls.clear();
		page.dispatchGenericMotionEvent(hover(MotionEvent.BUTTON_STYLUS_PRIMARY));
		assertEquals("[]", page.calls.toString());
	}
}
