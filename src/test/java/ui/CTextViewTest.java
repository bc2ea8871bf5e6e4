/*
 * Lays CTextView out in a FrameLayout inside a Robolectric activity and reads back what it draws
 * through a canvas that records every drawText by baseline, so rows, their order and character
 * positions can be checked. Widths are multiples of the measured width of one Chinese character in
 * 16sp serif, which fixes how many characters fit a row. Sequences of long press, drag, draw and
 * release then check the text handed to the selection listener.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import util.StringUtils;

@RunWith(RobolectricTestRunner.class)
public class CTextViewTest {

	/** Rows as drawn: baseline y to the characters and their x. */
	static class RecordingCanvas extends Canvas {
		/**
		 * TreeMap sorts baselines, so iterating its values joins the rows top to bottom; pieces
		 * drawn at the same y are appended in drawing order.
		 */
		TreeMap<Float, StringBuilder> rows = new TreeMap<Float, StringBuilder>();
		TreeMap<Float, List<Float>> xs = new TreeMap<Float, List<Float>>();
		int lines;

		RecordingCanvas() {
			// The bitmap matches the 400 by 2000 bounds within which draw() measures the frame.
			super(android.graphics.Bitmap.createBitmap(400, 2000, android.graphics.Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			if (!rows.containsKey(y)) {
				rows.put(y, new StringBuilder());
				xs.put(y, new ArrayList<Float>());
			}
			rows.get(y).append(text);
			xs.get(y).add(x);
		}

		@Override
		public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
			lines++;
		}
	}

	private static final String TEXT = "上证综指今日高开高走，成交量较上一交易日明显放大，"
			+ "银行、券商板块领涨，两市超过两千只个股上涨，市场情绪回暖。\n"
			+ "分析人士认为，短期内指数仍将在震荡中寻找方向。";

	private static MotionEvent event(int action, float x, float y) {
		return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
	}

	@Test
	public void longChineseTextIsWrappedJustifiedAndSelectable() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout frame = new FrameLayout(activity);
		activity.setContentView(frame);
		CTextView view = new CTextView(activity);
		view.setTextSize(16);
		view.setText(TEXT);
		Paint font = new Paint();
		font.setTypeface(Typeface.SERIF);
		font.setTextSize(StringUtils.spTopx(16));
		// 8.5 character widths: eight full characters fit a row with half a character to spare,
		// which justification must spread out.
		int width = (int) (font.measureText("辨") * 8.5f);
		frame.addView(view, new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
		final String[] selected = new String[1];
		view.setOnLongTouchInPointListener(new CTextView.LongTouchInPointListener() {
			@Override
			public void onLongTouchInPoint(String content) {
				selected[0] = content;
			}
		});
		RecordingCanvas canvas = draw(view);

		// all the text, in order, over several rows; the paragraph break starts a new row
		StringBuilder all = new StringBuilder();
		for (StringBuilder row : canvas.rows.values()) {
			all.append(row);
		}
		// The line break itself is not drawn, so the joined rows equal the text without it.
		assertEquals(TEXT.replace("\n", ""), all.toString());
		assertTrue(canvas.rows.size() > 3);
		String firstRow = canvas.rows.firstEntry().getValue().toString();
		assertTrue(firstRow.length() > 1);
		// a full row of Chinese is spread evenly to the right edge
		List<Float> x = canvas.xs.firstEntry().getValue();
		// step is the mean distance between character starts on the first row; every gap must
		// match it, and the last character must end at the view width, so the spare space was
		// shared evenly.
		float step = (x.get(x.size() - 1) - x.get(0)) / (x.size() - 1);
		assertEquals(width, x.get(0) + step * x.size(), 0.5f);
		for (int i = 1; i < x.size(); i++) {
			assertEquals(step, x.get(i) - x.get(i - 1), 0.5f);
		}

		// long press on the first character of row 1, drag to the third character of row 2
		Float[] ys = canvas.rows.keySet().toArray(new Float[0]);
		List<Float> x2 = canvas.xs.get(ys[1]);
		// a touch maps to the row whose middle (half a character above the baseline) it is on
		float half = (ys[1] - ys[0] - 5) / 2;
		float y1 = ys[0] - half + 1;
		float y2 = ys[1] - half + 1;
		// The press lands half a step into the first character, and idling the main looper past
		// the long-press timeout makes it a long press before the drag.
		view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x.get(0) + step / 2, y1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x2.get(2) + step / 2, y2));
		// The view is drawn once between the drag and the release, as it would be on screen,
		// before the release hands over the selection.
		view.draw(new RecordingCanvas());
		view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x2.get(2) + step / 2, y2));

		String secondRow = canvas.rows.get(ys[1]).toString();
		// Ending halfway through the third character of row 2 selects the whole first row plus row
		// 2's first two characters.
		assertEquals(firstRow + secondRow.substring(0, 2), selected[0]);
	}

	/**
	 * Pixel width of the given number of Chinese characters in the serif 16sp font the first test
	 * also measures with.
	 */
	private static int width(float chars) {
		Paint font = new Paint();
		font.setTypeface(Typeface.SERIF);
		font.setTextSize(StringUtils.spTopx(16));
		return (int) (font.measureText("辨") * chars);
	}

	/** The view, at text size 16 and the given width, in a window of its own */
	private static CTextView shown(CTextView view, String text, int width) {
		view.setTextSize(16);
		view.setText(text);
		// Each call installs a new frame as the activity's content, replacing whatever was shown
		// before.
		FrameLayout frame = new FrameLayout(view.getContext());
		((Activity) view.getContext()).setContentView(frame);
		frame.addView(view, new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
		draw(view);
		return view;
	}

	/** Lays the view out until it has the height its text needs, then draws it */
	private static RecordingCanvas draw(CTextView view) {
		View frame = (View) view.getParent();
		RecordingCanvas canvas = null;
		// Three passes of requestLayout, measure and layout let a WRAP_CONTENT height that depends
		// on the text settle; only the last canvas is returned.
		for (int i = 0; i < 3; i++) {
			view.requestLayout();
			// The frame is fixed at 400 wide and at most 2000 high; the view's own width comes
			// from its layout params.
			frame.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
			frame.layout(0, 0, 400, frame.getMeasuredHeight());
			canvas = new RecordingCanvas();
			view.draw(canvas);
		}
		return canvas;
	}

	private static String drawn(CTextView view) {
		StringBuilder all = new StringBuilder();
		for (StringBuilder row : draw(view).rows.values()) {
			all.append(row);
		}
		return all.toString();
	}

	/** Long press at (x1, y), drag to x2 on the same row: what the listener is handed */
	private static String select(CTextView view, float x1, float x2, float y) {
		final String[] selected = new String[1];
		// Only the last content handed over is kept; null means the listener was never called.
		view.setOnLongTouchInPointListener(content -> selected[0] = content);
		view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x1, y));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x2, y));
		view.draw(new RecordingCanvas());
		view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x2, y));
		return selected[0];
	}

	private static Activity window() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void rowsKeepEveryCharacter() {
		// a word wider than the view is cut where the row is full
		String word = "Shanghaistockexchangecompositeindex上证综指";
		// Each case joins every drawn row and compares the result with the input, so a character
		// lost at a row cut fails the test.
		assertEquals(word, drawn(shown(new CTextView(window()), word, width(8.5f))));
		// the last character, wrapped on its own, makes the last row
		assertEquals("上证综指今日高开走", drawn(shown(new CTextView(window()), "上证综指今日高开走", width(8.5f))));
		// a view built with a style draws its lines too
		CTextView styled = new CTextView(window(), Robolectric.buildAttributeSet().build(), 0);
		// The three-argument constructor with an empty attribute set must still draw the full
		// text.
		assertEquals(TEXT.replace("\n", ""), drawn(shown(styled, TEXT, width(8.5f))));
	}

	@Test
	public void laterMaxLinesAndNullTextChangeWhatIsDrawn() {
		CTextView view = shown(new CTextView(window()), TEXT, width(8.5f));
		assertTrue(draw(view).rows.size() > 3);
		// setMaxLines after the first layout cuts the next draw to two rows.
		view.setMaxLines(2);
		assertEquals(2, draw(view).rows.size());

		// Null text draws nothing and reads back as empty; the narrower width takes effect because
		// draw requests a new layout.
		view.setText((String) null);
		view.getLayoutParams().width = width(6.5f);
		assertEquals("", drawn(view));
		assertEquals("", view.getText().toString());
	}

	@Test
	public void selectionOnAParagraphsLastRowAndOnEmptyText() {
		CTextView view = shown(new CTextView(window()), "涨跌\n上证综指今日高开高走", width(8.5f));
		// y is the first row's baseline, used directly as the touch height for both press and
		// drag.
		float y = draw(view).rows.firstKey();
		// the row is drawn plain, so the drag past its end takes both characters and no more
		assertEquals("涨跌", select(view, width(0.5f), width(6), y));

		// With empty text the listener is never called, so select returns null.
		CTextView empty = shown(new CTextView(window()), "", width(8.5f));
		assertNull(select(empty, width(0.5f), width(3), 10));
	}
}
