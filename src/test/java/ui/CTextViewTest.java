package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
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

@RunWith(RobolectricTestRunner.class)
public class CTextViewTest {

	/** Rows as drawn: baseline y to the characters and their x. */
	static class RecordingCanvas extends Canvas {
		TreeMap<Float, StringBuilder> rows = new TreeMap<Float, StringBuilder>();
		TreeMap<Float, List<Float>> xs = new TreeMap<Float, List<Float>>();
		int lines;

		RecordingCanvas() {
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
		frame.addView(view, new FrameLayout.LayoutParams(200, FrameLayout.LayoutParams.WRAP_CONTENT));
		final String[] selected = new String[1];
		view.setOnLongTouchInPointListener(new CTextView.LongTouchInPointListener() {
			@Override
			public void onLongTouchInPoint(String content) {
				selected[0] = content;
			}
		});
		for (int i = 0; i < 3; i++) {
			frame.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
			frame.layout(0, 0, 400, frame.getMeasuredHeight());
		}
		RecordingCanvas canvas = new RecordingCanvas();
		view.draw(canvas);

		// all the text, in order, over several rows; the paragraph break starts a new row
		StringBuilder all = new StringBuilder();
		for (StringBuilder row : canvas.rows.values()) {
			all.append(row);
		}
		assertEquals(TEXT.replace("\n", ""), all.toString());
		assertTrue(canvas.rows.size() > 3);
		String firstRow = canvas.rows.firstEntry().getValue().toString();
		assertTrue(firstRow.length() > 1);
		// a full row of Chinese is spread evenly to the right edge
		List<Float> x = canvas.xs.firstEntry().getValue();
		float step = (x.get(x.size() - 1) - x.get(0)) / (x.size() - 1);
		assertEquals(200f, x.get(0) + step * x.size(), 1f);
		for (int i = 1; i < x.size(); i++) {
			assertEquals(step, x.get(i) - x.get(i - 1), 0.5f);
		}
		assertTrue(view.getHeight() > view.getPaint().getTextSize() * 3);

		// long press on the first character of row 1, drag to the third character of row 2
		Float[] ys = canvas.rows.keySet().toArray(new Float[0]);
		List<Float> x2 = canvas.xs.get(ys[1]);
		float y1 = ys[0] - 2;
		float y2 = ys[1] - 2;
		view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x.get(0) + 1, y1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x2.get(2) + 1, y2));
		view.draw(new RecordingCanvas());
		view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x2.get(2) + 1, y2));

		String secondRow = canvas.rows.get(ys[1]).toString();
		assertEquals(firstRow + secondRow.substring(0, 2), selected[0]);
	}
}
