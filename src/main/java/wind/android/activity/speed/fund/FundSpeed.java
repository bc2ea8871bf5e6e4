/*
 * Builds and drives the fund chart inside fund_view. A weighted frame holds the drawn chart, the
 * max and min labels and a spinner, above a row with the first and last dates. setData stores the
 * series, finds the max and min across both series, updates the labels and repaints. TrendView
 * then scales both lines to that shared range, so the two curves can be compared directly.
 */
package wind.android.activity.speed.fund;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import datamodel.network.CommonFunc;

import wind.android.activity.speed.drawhelp.DrawTextHelp;
import wind.android.activity.speed.fund.model.TrendInfo;

/**
 * 基金图区：在 fund_view 里画基金的走势与比较基准（TrendInfo），左上、左下标最高、最低值，
 * 下面标起止日期。请求时转圈，收到数据或出错时停。
 */
public class FundSpeed {
	/** 基金线与比较基准线的颜色，fund_speed 里两个标题用同样的颜色 */
	public static final int FUND_COLOR = DrawTextHelp.colorTable[5][1];
	public static final int COMPARE_COLOR = DrawTextHelp.colorTable[4][1];
	private static final int GRID_COLOR = 0xff3a3a3a;
	private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
	private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;

	private TrendView trendView;
	private ProgressBar progress;
	private TextView maxValue, minValue, startDate, endDate;
	private TrendInfo data;
	private float max, min;

	public FundSpeed(LinearLayout fund_view) {
		Context context = fund_view.getContext();
		fund_view.setOrientation(LinearLayout.VERTICAL);
		FrameLayout chart = new FrameLayout(context);
		trendView = new TrendView(context);
		chart.addView(trendView, new FrameLayout.LayoutParams(MATCH, MATCH));
		maxValue = label(chart, Gravity.LEFT | Gravity.TOP);
		minValue = label(chart, Gravity.LEFT | Gravity.BOTTOM);
		progress = new ProgressBar(context);
		progress.setVisibility(View.GONE);
		chart.addView(progress, new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.CENTER));
		// Height 0 with weight 1 gives the chart all the height left over after the dates row.
		fund_view.addView(chart, new LinearLayout.LayoutParams(MATCH, 0, 1));
		FrameLayout dates = new FrameLayout(context);
		startDate = label(dates, Gravity.LEFT);
		endDate = label(dates, Gravity.RIGHT);
		fund_view.addView(dates, new LinearLayout.LayoutParams(MATCH, WRAP));
	}

	private TextView label(FrameLayout parent, int gravity) {
		TextView text = new TextView(parent.getContext());
		// Every label uses the text colour of colour-table row 1.
		text.setTextColor(DrawTextHelp.colorTable[1][1]);
		parent.addView(text, new FrameLayout.LayoutParams(WRAP, WRAP, gravity));
		return text;
	}

	public void showProgress() {
		progress.setVisibility(View.VISIBLE);
	}

	/**
	 * 可在网络线程上调用
	 */
	public void closeProgress() {
		progress.post(new Runnable() {
			public void run() {
				progress.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Touches views directly, so unlike closeProgress it must run on the UI thread. fundValues and
	 * compareValues must each be at least as long as dates.
	 */
	public void setData(TrendInfo info) {
		data = info;
		progress.setVisibility(View.GONE);
		int n = info.dates.length;
		if (n == 0) {
			maxValue.setText("");
			minValue.setText("");
			startDate.setText("");
			endDate.setText("");
		} else {
			// Starts from the opposite extremes so that any real value replaces them. For example,
			// fund {1, 3} and compare {2, -1} give max 3 and min -1.
			max = -Float.MAX_VALUE;
			min = Float.MAX_VALUE;
			for (int i = 0; i < n; i++) {
				max = Math.max(max, Math.max(info.fundValues[i], info.compareValues[i]));
				min = Math.min(min, Math.min(info.fundValues[i], info.compareValues[i]));
			}
			maxValue.setText(CommonFunc.floatFormat(max, 2) + "%");
			minValue.setText(CommonFunc.floatFormat(min, 2) + "%");
			startDate.setText(CommonFunc.fixDateTime(info.dates[0]));
			endDate.setText(CommonFunc.fixDateTime(info.dates[n - 1]));
		}
		trendView.invalidate();
	}

	/**
	 * 网格和两条线，横轴按点的序号等分
	 */
	private class TrendView extends View {
		private Paint paint = new Paint();

		TrendView(Context context) {
			super(context);
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int w = getWidth(), h = getHeight();
			paint.setStrokeWidth(1);
			paint.setColor(GRID_COLOR);
			for (int i = 0; i <= 4; i++) {
				// Five lines split the height into quarters, and using h - 1 keeps the bottom line
				// inside the view. For example, h = 401 gives y = 0, 100, 200, 300, 400.
				canvas.drawLine(0, (h - 1) * i / 4f, w, (h - 1) * i / 4f, paint);
			}
			// The grid is drawn even when there is no data.
			if (data == null || data.dates.length == 0) {
				return;
			}
			paint.setStrokeWidth(2);
			// The comparison line is drawn first so that the fund line lies on top.
			drawLine(canvas, data.compareValues, COMPARE_COLOR);
			drawLine(canvas, data.fundValues, FUND_COLOR);
		}

		private void drawLine(Canvas canvas, float[] values, int color) {
			// A flat series, with max equal to min, would divide by zero. With range set to 1,
			// every point lands at the top, because max - value is 0.
			float range = max > min ? max - min : 1;
			// Points are spread evenly by index. For example, width 301 with 4 points gives step
			// 100 and x = 0, 100, 200, 300.
			float step = values.length > 1 ? (getWidth() - 1f) / (values.length - 1) : 0;
			Path path = new Path();
			for (int i = 0; i < values.length; i++) {
				// max maps to 0 and min maps to height - 1. With height 401, max 3 and min -1, a
				// value of 1 lands at 400 * 2 / 4 = 200.
				float y = (getHeight() - 1) * (max - values[i]) / range;
				if (i == 0) {
					path.moveTo(0, y);
				} else {
					path.lineTo(i * step, y);
				}
			}
			paint.setColor(color);
			canvas.drawPath(path, paint);
		}
	}
}
