/*
 * Robolectric tests of the main window's page stack. Pages are either Page views pushed with
 * pushView, or ExPage activities that the tests expect to join the same stack when built. Every
 * test begins with TestMainUIActivity.start, which empties the shared StackController so counts
 * start from zero. Touches and key events go through the real dispatch methods. The main looper is
 * idled afterwards so that posted work runs before the assertions.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import ui.MainRelativeLayoutView;

import wind.adf.R;

@RunWith(RobolectricTestRunner.class)
public class MainUIActivityTest {

	/**
	 * Records the order of the stack hooks it receives in calls, and keeps the object handed back
	 * to it in result.
	 */
	static class Page extends BaseActivity {
		List<String> calls = new ArrayList<String>();
		Object result;

		Page(Context context) {
			super(context);
			// The page is built from a Context rather than launched, so onCreate is run by hand
			// before it is pushed.
			onCreate(null);
		}

		@Override
		public void onPushViewEnd() {
			super.onPushViewEnd();
			calls.add("onPushViewEnd");
		}

		@Override
		public void onBack() {
			// It does not call super, so only the record is made.
			calls.add("onBack");
		}

		@Override
		public void onCallBack(Object obj) {
			super.onCallBack(obj);
			calls.add("onCallBack");
			result = obj;
		}
	}

	/** A page that is an Activity of its own. */
	static class ExPage extends BaseActivityEx {
	}

	private static void tap(BaseActivityEx page, View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// This is the view's centre in window coordinates, the form the activity's
		// dispatchTouchEvent receives.
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		page.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		// Lets click handlers posted by the touch run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void activityPageShowsTimeoutAndIsPoppedByATapOnBack() {
		TestMainUIActivity main = TestMainUIActivity.start();
		main.pushView(new Page(main));
		ExPage page = Robolectric.buildActivity(ExPage.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The pushed Page plus the built ExPage.
		assertEquals(2, main.getStackControllerSize());

		page.netTimeOut(null, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// The looper is idled first so that any toast posted by netTimeOut is shown.
		assertEquals(BaseActivityEx.TIME_OUT_STR, ShadowToast.getTextOfLatestToast());
		page.HideToolBar(true);
		page.HideToolBar(false);
		assertEquals(View.VISIBLE, page.toolBar.getVisibility());

		ArrayList<View> back = new ArrayList<View>();
		// The back button is found by its label text.
		page.navigationBar.findViewsWithText(back, "返回", View.FIND_VIEWS_WITH_TEXT);
		tap(page, back.get(0));
		assertTrue(page.isFinishing());
		assertEquals(1, main.getStackControllerSize());
	}

	@Test
	public void rotationSparesAnEmptyStackAndBackPopsAnActivityPage() {
		TestMainUIActivity main = TestMainUIActivity.start();
		// Called once on an empty stack and once with pages on it; neither call may throw, and
		// back must still work afterwards.
		main.onConfigurationChanged(main.getResources().getConfiguration());
		main.pushView(new Page(main));
		ExPage page = Robolectric.buildActivity(ExPage.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		main.onConfigurationChanged(main.getResources().getConfiguration());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
		assertEquals(1, main.getStackControllerSize());
	}

	@Test
	public void toNextPageFinishesTheCurrentPageOnlyWhenAsked() {
		TestMainUIActivity main = TestMainUIActivity.start();
		ExPage page = Robolectric.buildActivity(ExPage.class).setup().get();
		// The last argument decides whether the current page finishes.
		main.toNextPage(page, 0, 0, ExPage.class, false);
		assertFalse(page.isFinishing());
		main.toNextPage(page, 0, 0, ExPage.class, true);
		assertTrue(page.isFinishing());
	}

	private static int iconOverlays(ShadowWindowManagerImpl windows) {
		int n = 0;
		for (View v : windows.getViews()) {
			// Only views whose class is exactly LinearLayout count; subclasses do not.
			n += v.getClass() == LinearLayout.class ? 1 : 0;
		}
		return n;
	}

	@Test
	public void overlaysGetTheirSizeAndATapClearsASecondIcon() {
		TestMainUIActivity main = TestMainUIActivity.start();
		Page page = new Page(main);
		main.pushView(page);
		View touch = new View(main);
		// Placed at the origin, 200 wide and 100 high; the test expects these values as the layout
		// params.
		page.addViewToWindow(touch, 0, 0, 200, 100);
		assertEquals(200, touch.getLayoutParams().width);
		assertEquals(100, touch.getLayoutParams().height);

		ShadowWindowManagerImpl windows = Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE));
		page.showWindowIcon(R.drawable.icon);
		page.showWindowIcon(R.drawable.icon);
		shadowOf(Looper.getMainLooper()).idle();
		// Iterates over a copy because touching an icon can remove it from the window manager's
		// list.
		for (View v : new ArrayList<View>(windows.getViews())) {
			// Sends only an ACTION_UP, at (5,5) inside each view.
			v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		}
		assertEquals(0, iconOverlays(windows));
	}

	@Test
	public void theSpinnerTurnsWhenOpenedAgainAfterAClose() {
		final int[] turns = { 0 };
		// Every call to the four-int postInvalidate counts as a redraw request from the spinner.
		Page page = new Page(TestMainUIActivity.start()) {
			@Override
			public void postInvalidate(int left, int top, int right, int bottom) {
				turns[0]++;
			}
		};
		Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		page.openProgress();
		page.draw(canvas);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		page.closeProgress();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// The count is taken after the close has settled, so only requests made after reopening
		// raise it.
		int closed = turns[0];
		page.openProgress(60000);
		page.draw(canvas);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertTrue(turns[0] > closed);
	}

	@Test
	public void pushedPageIsShownAndPopHandsItsResultToThePageBelow() {
		TestMainUIActivity main = TestMainUIActivity.start();
		Page list = new Page(main);
		main.pushView(list);
		Page detail = new Page(main);
		main.pushView(detail);

		// Pushing fires onPushViewEnd once, on the new top page only.
		assertEquals("[onPushViewEnd]", detail.calls.toString());
		assertSame(detail, main.getContainer().getChildAt(0));
		assertEquals(2, main.getStackControllerSize());

		// The value set here is what popView hands to the page below through onCallBack.
		detail.setObj("600000.SH");
		main.popView();

		assertEquals("[onPushViewEnd, onBack]", detail.calls.toString());
		assertEquals("600000.SH", list.result);
		assertSame(list, main.getContainer().getChildAt(0));
		assertEquals(1, main.getStackControllerSize());
	}

	@Test
	public void backKeyPopsWithoutOnBackAndLastPageStays() {
		TestMainUIActivity main = TestMainUIActivity.start();
		Page list = new Page(main);
		main.pushView(list);
		Page detail = new Page(main);
		main.pushView(detail);

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key reaches the page below through onCallBack but never calls onBack on the
		// popped page; with no setObj, the result stays null.
		assertTrue(list.calls.contains("onCallBack"));
		assertEquals("[onPushViewEnd]", detail.calls.toString());
		assertNull(list.result);

		// the root page is not popped: the exit question comes instead
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, main.getStackControllerSize());
		assertSame(list, main.getContainer().getChildAt(0));
	}

	/** Counts the bitmaps drawn stretched */
	static class BitmapCount extends Canvas {
		/**
		 * Counts stretched drawBitmap calls; the bitmaps themselves are not drawn.
		 */
		int bitmaps;

		BitmapCount() {
			// 400 by 300 matches the layout used in the test.
			super(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
			bitmaps++;
		}
	}

	@Test
	public void windowBackgroundIsDrawnOnEveryPass() {
		TestMainUIActivity.start();
		ExPage page = Robolectric.buildActivity(ExPage.class).setup().get();
		MainRelativeLayoutView screen = (MainRelativeLayoutView) page.findViewById(R.id.mainScreen);
		// Laid out by hand so the view has a size to draw.
		screen.layout(0, 0, 400, 300);
		page.showWindowIcon(R.drawable.bottom_left);
		BitmapCount canvas = new BitmapCount();
		screen.draw(canvas);
		screen.draw(canvas);
		// One stretched bitmap per draw call.
		assertEquals(2, canvas.bitmaps);
	}
}
