/*
 * Checks UIButton built from an XML-style attribute set and from code. Label text and colours come
 * from the attributes, and the label background switches between two fixed colours on press and
 * release. The touch listener hears a tap's release, but for a press dragged off the button only
 * the move, with the tag set to BUTTON_CANCEL until the next tap.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import eventinterface.TouchEventListener;

import wind.app.R;

@RunWith(RobolectricTestRunner.class)
public class UIButtonTest {

	private static int color(View v) {
		// The label background is a GradientDrawable, and its default colour is the state being
		// shown.
		return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
	}

	private static MotionEvent event(int action, float x, float y) {
		return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
	}

	@Test
	public void buttonFromXmlShowsLabelAndIconsAndReportsTouches() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.label, "确定")
				.addAttribute(R.attr.labelNormalColor, "#ffeeeeee")
				.addAttribute(R.attr.labelFocusColor, "#ff101010")
				.addAttribute(R.attr.iconNormal, "@drawable/word_bg")
				.addAttribute(R.attr.iconFocus, "@drawable/word_bg_focus")
				.addAttribute(android.R.attr.layout_width, "120dp")
				.addAttribute(android.R.attr.layout_height, "40dp")
				.build();
		UIButton button = new UIButton(activity, attrs);
		final List<Integer> reported = new ArrayList<Integer>();
		button.setTouchListener(new TouchEventListener() {
			@Override
			public void touchEvent(View sender, MotionEvent event) {
				reported.add(event.getAction());
			}
		});
		activity.setContentView(button);
		// Measured within 480 by 200 and laid out at once, so the label has a width before any
		// touch is sent.
		button.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
		button.layout(0, 0, button.getMeasuredWidth(), button.getMeasuredHeight());

		View label = button.getTextView();
		assertEquals("确定", button.getTextView().getText().toString());
		assertEquals(0xffeeeeee, button.getTextView().getCurrentTextColor());
		// 0xff3a3a3a and the pressed 0xff3d7fd1 are not in the attribute set, so they come from
		// UIButton itself.
		assertEquals(0xff3a3a3a, color(label));
		assertTrue(label.getWidth() > 0);

		button.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5));
		assertEquals(0xff3d7fd1, color(label));
		assertEquals(0xff101010, button.getTextView().getCurrentTextColor());
		// A tap reports only ACTION_UP to the listener; the down is not reported.
		button.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 5, 5));
		assertEquals(0xff3a3a3a, color(label));
		assertEquals("[" + MotionEvent.ACTION_UP + "]", reported.toString());

		// a press dragged off the button is not reported as a tap
		reported.clear();
		button.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5));
		// x = -50 is outside the button, so the move is reported and the following release is not.
		button.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, -50, 5));
		button.dispatchTouchEvent(event(MotionEvent.ACTION_UP, -50, 5));
		assertEquals("[" + MotionEvent.ACTION_MOVE + "]", reported.toString());
		assertEquals(UIButton.BUTTON_CANCEL, button.getTag());

		// the next tap is a plain one again
		final List<Object> tags = new ArrayList<Object>();
		// The new listener records the sender's tag, which must be null again after a plain tap.
		button.setTouchListener((sender, event) -> tags.add(sender.getTag()));
		button.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5));
		button.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 5, 5));
		assertEquals("[null]", tags.toString());
	}

	@Test
	public void buttonMadeInCodeIsDisabledAndEnabled() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UIButton button = new UIButton(activity);
		// Text set while the button is disabled must still show after it is enabled again.
		button.setEnabled(false);
		assertFalse(button.isEnabled());
		button.setText("撤单");
		button.setEnabled(true);
		assertEquals("撤单", button.getTextView().getText().toString());
	}
}
