/*
 * Three lists in one slide-in panel. setList builds each list from name and value arrays, checks
 * the row whose value equals the page's current setting, and tags the adapter with 0, 1 or 2.
 * touchEvent uses that list number and the row index to pick a value, passes it to the matching
 * SpeedActivity setter, and then hides the panel.
 */
package wind.android.activity.speed.view.setting;

import adapter.RoundRectListAdapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import datamodel.RowItemModel;
import datamodel.TextViewModel;
import datamodel.network.KlineParamentCycle;

import eventinterface.TouchEventListener;

import java.util.ArrayList;
import java.util.List;

import ui.RoundRectList;

import wind.adf.R;
import wind.android.activity.speed.SpeedActivity;

/**
 * K线设置面板：周期、副图指标、复权三个列表。打开时按页面当前的选择打勾，
 * 没有复权因子（指数）时复权各行不可选；选一行就交给页面并收起面板。
 */
public class SpeedSettingDailog extends LinearLayout implements TouchEventListener {
	/**
	 * Parallel to CYCLE_NAMES: row i shows CYCLE_NAMES[i] and sends CYCLES[i].
	 */
	private static final int[] CYCLES = { KlineParamentCycle.Day, KlineParamentCycle.Week, KlineParamentCycle.Month,
			KlineParamentCycle.FiveMinite, KlineParamentCycle.Hour };
	private static final int[] CYCLE_NAMES = { R.string.kline_day, R.string.kline_week, R.string.kline_month,
			R.string.kline_5_min, R.string.kline_60_min };
	/**
	 * Parallel to INDICATOR_NAMES. The value sent is this number, not the row position, so the
	 * third row sends 1.
	 */
	private static final int[] INDICATORS = { 0, 2, 1, 4 };
	private static final int[] INDICATOR_NAMES = { R.string.kline_exchangeNumber, R.string.macd, R.string.kdj, R.string.rsi };
	/** 12 不复权，10 前复权，11 后复权 */
	private static final int[] FQS = { 12, 10, 11 };
	private static final int[] FQ_NAMES = { R.string.detail_fq, R.string.detail_qfq, R.string.detail_hfq };

	public RoundRectList speedFq;
	private RoundRectList speedCycle;
	private RoundRectList speedIndicator;
	/**
	 * Set by startAnimation. touchEvent needs it, so the panel must be opened before any row is
	 * touched.
	 */
	private SpeedActivity activity;

	public SpeedSettingDailog(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.speed_dailogl_setting, this);
		speedCycle = (RoundRectList) findViewById(R.id.speed_cycle_list);
		speedIndicator = (RoundRectList) findViewById(R.id.speed_macd_list);
		speedFq = (RoundRectList) findViewById(R.id.speed_fq_list);
	}

	public boolean isVisibility() {
		return getVisibility() == View.VISIBLE;
	}

	/**
	 * 面板所在的 floatView 从左边滑到 animinWidth 处
	 */
	public void startAnimation(View floatView, int animinWidth, SpeedActivity activity) {
		this.activity = activity;
		setList(speedCycle, 0, CYCLE_NAMES, CYCLES, activity.getKlineType(), false);
		setList(speedIndicator, 1, INDICATOR_NAMES, INDICATORS, activity.getIndicator(), false);
		// With no factor, the page's isFq is false, and all three fq rows are built disabled.
		setList(speedFq, 2, FQ_NAMES, FQS, activity.getFqNetInt(), !activity.isFq());
		// floatView is shifted to animinWidth and then animated in from the panel's layout width
		// to the left over 300 ms, so the layout params must be set.
		floatView.setTranslationX(animinWidth);
		TranslateAnimation anim = new TranslateAnimation(-getLayoutParams().width, 0, 0, 0);
		anim.setDuration(300);
		floatView.startAnimation(anim);
	}

	public void endAnimation(View floatView, int animinWidth) {
		setVisibility(View.GONE);
		TranslateAnimation anim = new TranslateAnimation(0, -getLayoutParams().width, 0, 0);
		anim.setDuration(300);
		floatView.startAnimation(anim);
	}

	private void setList(RoundRectList list, int index, int[] names, int[] values, int selected, final boolean disable) {
		List<RowItemModel> rows = new ArrayList<RowItemModel>();
		for (int i = 0; i < names.length; i++) {
			RowItemModel row = new RowItemModel(null, null, null, null);
			row.leftLabel = new TextViewModel(getResources().getString(names[i]));
			// Rows are matched by value, not position: a page fq setting of 10 checks the second
			// row.
			row.rightlabel = new TextViewModel(values[i] == selected ? "✓" : "");
			row.isDisable = disable;
			rows.add(row);
		}
		RoundRectListAdapter adapter = new RoundRectListAdapter(getContext(), rows) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				// 不可选的行关掉，页面的 onInterceptTouchEvent 据此吞掉点在上面的触摸
				view.setEnabled(!disable);
				return view;
			}
		};
		// The list number that touchEvent switches on: 0 for cycle, 1 for indicator, 2 for fq.
		adapter.listIndex = index;
		adapter.setTouchListener(this);
		list.rowItemList.setAdapter(adapter);
	}

	@Override
	public void touchEvent(View sender, MotionEvent event) {
		RoundRectListAdapter.ViewHolder holder = (RoundRectListAdapter.ViewHolder) sender.getTag();
		int i = holder.itemIndex;
		// A list number outside 0 to 2 only hides the panel.
		switch (holder.ListIndex) {
		case 0:
			activity.requestKlineCycle(CYCLES[i]);
			break;
		case 1:
			activity.setIndicator(INDICATORS[i]);
			break;
		case 2:
			activity.setFqNetInt(FQS[i]);
			break;
		}
		activity.hideDialog();
	}
}
