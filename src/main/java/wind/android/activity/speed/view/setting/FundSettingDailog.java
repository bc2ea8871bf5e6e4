/*
 * A slide-in list of six trend spans. startAnimation rebuilds the rows with a check on the page's
 * current span and slides floatView in. A touch sends the row index to FundActivity.rquestCycle
 * and asks the page to hide the panel.
 */
package wind.android.activity.speed.view.setting;

import adapter.RoundRectListAdapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import datamodel.RowItemModel;
import datamodel.TextViewModel;

import eventinterface.TouchEventListener;

import java.util.ArrayList;
import java.util.List;

import ui.RoundRectList;

import wind.adf.R;
import wind.android.activity.speed.FundActivity;

/**
 * 基金页的设置面板：走势的区间（近一季至成立以来，即 FundActivity.rquestCycle 的 0 至 5）。
 * 打开时给页面当前的区间打勾，选一行就交给页面并收起面板。
 */
public class FundSettingDailog extends LinearLayout implements TouchEventListener {
	/**
	 * Row order is the span number: the row at index i stands for span i.
	 */
	private static final int[] CYCLE_NAMES = { R.string.fund_quarter, R.string.fund_halfyear, R.string.fund_oneyear,
			R.string.fund_threeyear, R.string.fund_fiveyear, R.string.fund_fromsetup };

	private RoundRectList fundCycle;
	/**
	 * Set by startAnimation, which must run before any touch, because touchEvent calls it.
	 */
	private FundActivity activity;

	public FundSettingDailog(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.fund_move_setting, this);
		fundCycle = (RoundRectList) findViewById(R.id.fund_cycle_list);
	}

	public boolean isVisibility() {
		return getVisibility() == View.VISIBLE;
	}

	/**
	 * 面板所在的 floatView 从左边滑进 animinWidth
	 */
	public void startAnimation(View floatView, int animinWidth, FundActivity activity) {
		this.activity = activity;
		List<RowItemModel> rows = new ArrayList<RowItemModel>();
		for (int i = 0; i < CYCLE_NAMES.length; i++) {
			RowItemModel row = new RowItemModel(null, null, null, null);
			row.leftLabel = new TextViewModel(getResources().getString(CYCLE_NAMES[i]));
			// The rows are rebuilt on every open, so the check always follows the page's current
			// span.
			row.rightlabel = new TextViewModel(i == activity.getRequestType() ? "✓" : "");
			rows.add(row);
		}
		RoundRectListAdapter adapter = new RoundRectListAdapter(getContext(), rows);
		adapter.setTouchListener(this);
		fundCycle.rowItemList.setAdapter(adapter);
		// Moves floatView from animinWidth to the left back into place over 300 ms.
		TranslateAnimation anim = new TranslateAnimation(-animinWidth, 0, 0, 0);
		anim.setDuration(300);
		floatView.startAnimation(anim);
	}

	public void endAnimation(View floatView, int animinWidth) {
		// The panel is hidden at once, while floatView animates out to the left over the same 300
		// ms.
		setVisibility(View.GONE);
		TranslateAnimation anim = new TranslateAnimation(0, -animinWidth, 0, 0);
		anim.setDuration(300);
		floatView.startAnimation(anim);
	}

	@Override
	public void touchEvent(View sender, MotionEvent event) {
		// itemIndex is passed straight through as the span number, so it relies on the CYCLE_NAMES
		// order.
		activity.rquestCycle(((RoundRectListAdapter.ViewHolder) sender.getTag()).itemIndex);
		activity.hideDialog();
	}
}
