/*
 * Drives the shared UIKeyBoard through Robolectric by opening its popup over a page and pressing
 * keys the way a finger would. Each test first clears the shared instance by reflection and builds
 * a new main window with a page holding an EditText. Keys are found by their label in the popup's
 * content view and sent a down and an up touch. After every press the main looper is drained and
 * the pad is laid out again, so later lookups see buttons with real sizes. The tests check
 * switching between pads, which field gets the text, which search listener fires, and which window
 * the popup belongs to.
 */
package ui.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.BaseActivity;
import activity.BaseActivityEx;
import activity.TestMainUIActivity;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ui.UIButton;
import ui.screen.UIScreen;

@RunWith(RobolectricTestRunner.class)
public class UIKeyBoardTest {

	/**
	 * Content view of the keyboard popup; key and tap search it, so it must be set after the popup
	 * exists and before the first tap.
	 */
	private View pad;

	private UIButton key(String label) {
		return find(pad, label);
	}

	/**
	 * Depth-first search in child order that returns the first UIButton whose text model label
	 * matches, or null when none does; buttons without a text model are skipped.
	 */
	private static UIButton find(View view, String label) {
		if (view instanceof UIButton && ((UIButton) view).getTextModel() != null
				&& label.equals(((UIButton) view).getTextModel().label)) {
			return (UIButton) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				UIButton b = find(((ViewGroup) view).getChildAt(i), label);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	private void tap(String label) {
		UIButton key = key(label);
		// The centre of the key in the key's own coordinates, e.g. a 120 by 80 button is touched
		// at (60, 40).
		float x = key.getWidth() / 2f, y = key.getHeight() / 2f;
		key.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
		key.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		// Runs whatever the touch posted, so typing and pad switches are done before the next
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
		// A press such as ABC can swap in new buttons that have no size until measured, so the pad
		// is laid out again before the next lookup.
		layout();
	}

	private void layout() {
		// Measures the pad to exactly the root view's size; without this the buttons stay 0 by 0
		// and the centre touch lands at (0, 0).
		pad.measure(View.MeasureSpec.makeMeasureSpec(pad.getRootView().getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(pad.getRootView().getHeight(), View.MeasureSpec.EXACTLY));
		pad.layout(0, 0, pad.getMeasuredWidth(), pad.getMeasuredHeight());
	}

	@Test
	public void numberPadSwitchesToLettersAndTypesIntoItsField() throws Exception {
		EditText field = page();
		final boolean[] searched = new boolean[1];

		UIKeyBoard keyBoard = UIKeyBoard.getKeyBoard();
		keyBoard.showMyKeyBoard(field, new UIKeyBoard.KeySearchEventListener() {
			@Override
			public void searchEvent() {
				searched[0] = true;
			}
		});
		// Advances the looper by 200 ms so work the show delays has run before the popup is looked
		// up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		pad = popup.getContentView();
		layout();
		// keyType is 1 while digits are typed, 2 after ABC, and 1 again after 123.
		assertEquals(1, keyBoard.keyType);

		tap("6");
		tap("0");
		tap("ABC");
		assertEquals(2, keyBoard.keyType);
		tap("q");
		tap("a");
		assertEquals("60qa", field.getText().toString());

		tap("123");
		assertEquals(1, keyBoard.keyType);
		// The search key calls the listener and closes the popup, which the last three assertions
		// check.
		tap("搜索");
		assertTrue(searched[0]);
		assertFalse(keyBoard.isShownKeyBorad);
		assertFalse(popup.isShowing());
	}

	/** A page that is an Activity of its own. */
	static class ExPage extends BaseActivityEx {
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Clears the static stockKeyBoard so the next getKeyBoard builds a fresh keyboard instead of
	 * keeping state from an earlier test.
	 */
	private static void dropKeyBoard() throws Exception {
		Field shared = UIKeyBoard.class.getDeclaredField("stockKeyBoard");
		shared.setAccessible(true);
		shared.set(null, null);
	}

	/** The shared keyboard afresh, over a page of a new main window; returns the page's field */
	private static EditText page() throws Exception {
		// The keyboard is dropped before the new main window starts, so the next getKeyBoard call
		// sees only that window.
		dropKeyBoard();
		TestMainUIActivity main = TestMainUIActivity.start();
		BaseActivity page = new BaseActivity(main);
		page.onCreate(null);
		main.pushView(page);
		EditText field = new EditText(main);
		page.addView(field);
		return field;
	}

	@Test
	public void keysTypeIntoTheLastFieldFromTheFirstTouch() throws Exception {
		EditText first = page();
		// A second field on the same context that is never added to the page; it only has to
		// receive text.
		EditText second = new EditText(first.getContext());
		final boolean[] searched = new boolean[2];
		UIKeyBoard keyBoard = UIKeyBoard.getKeyBoard();
		keyBoard.showMyKeyBoard(first, () -> searched[0] = true);
		// No looper idling happens before the first tap, so the 7 lands while the delayed show
		// work is still pending.
		pad = popup().getContentView();
		layout();
		// before the bubble's window is built, 100 ms after the show
		tap("7");
		// a second field asks for the keyboard while it is open
		keyBoard.showMyKeyBoard(second, () -> searched[1] = true);
		// After the second show, typing and search go to the second field and its listener only;
		// the first keeps just "7".
		tap("8");
		tap("搜索");
		assertEquals("7", first.getText().toString());
		assertEquals("8", second.getText().toString());
		assertFalse(searched[0]);
		assertTrue(searched[1]);
	}

	@Test
	public void tradePadShownAgainAfterTheNumberPadHitsItsOwnKeys() throws Exception {
		EditText field = page();
		UIKeyBoard keyBoard = UIKeyBoard.getKeyBoard();
		// Alternates the form with a height argument and the form without one, closing in between,
		// and ends on the form with the height; the pad left showing must still type digits.
		keyBoard.showMyKeyBoard(field, null, UIScreen.screenHeight);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		keyBoard.closeMyKeyBoard();
		keyBoard.showMyKeyBoard(field, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		keyBoard.closeMyKeyBoard();
		keyBoard.showMyKeyBoard(field, null, UIScreen.screenHeight);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		pad = popup().getContentView();
		layout();
		tap("9");
		tap("0");
		assertEquals("90", field.getText().toString());
	}

	@Test
	public void aKeyboardLeftByAClosedActivityIsNotUsedAgain() throws Exception {
		EditText field = page();
		// A separate Activity is created and its looper work drained, so it is the page on top
		// when the keyboard is built.
		ExPage ex = Robolectric.buildActivity(ExPage.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// made first for the page on top
		dropKeyBoard();
		// The keyboard is made while the other Activity is on top, then that Activity finishes and
		// the page is popped from the main window.
		UIKeyBoard.getKeyBoard();
		ex.finish();
		TestMainUIActivity main = (TestMainUIActivity) field.getContext();
		main.popView();
		UIKeyBoard.getKeyBoard().showMyKeyBoard(field, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// The popup shown for the field must belong to the main window's context, not to the
		// finished Activity.
		assertSame(main, popup().getContentView().getContext());
	}
}
