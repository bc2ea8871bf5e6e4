/*
 * Builds the detail column inside parent and keeps it current. updateCreateData fills it from the
 * subscription snapshot and sets the previous close used for colors. updateSubDatas refreshes the
 * rows from each push and, in mode 2, prepends a tick. setData swaps the quote rows for a fund
 * profile, and clean and dispose empty the tick list and the views.
 */
package wind.android.activity.speed.view.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import datamodel.network.CommonFunc;
import datamodel.network.Indicator;
import datamodel.network.RealQuoteItem;
import datamodel.network.TransactionDetailData;

import java.util.ArrayList;
import java.util.List;

import wind.adf.R;
import wind.android.activity.speed.drawhelp.DrawTextHelp;
import wind.android.activity.speed.drawhelp.SpeedHelp;
import wind.android.activity.speed.trendchart.TrendChartUtil;

/**
 * 行情页右边的明细：名称代码，快照的各项行情（推送时更新），下面是逐笔成交（由推送的时间、价格、现量生成，新的在上）
 */
public class SpeedDetail {
	/** 显示的指标及其名称 */
	private static final int[] IDS = { Indicator.DI_NEWPRICE, Indicator.DI_CHANGE, Indicator.DI_CHANGERANGE,
			Indicator.DI_OPENPRICE, Indicator.DI_TODAYHIGH, Indicator.DI_TODAYLOW, Indicator.DI_PREVCLOSE,
			Indicator.DI_VOLUMN, Indicator.DI_TOTALAMOUNT };
	/**
	 * Parallel to IDS: NAMES[i] labels the row for IDS[i], and values[i] holds that row's value
	 * view.
	 */
	private static final String[] NAMES = { "最新", "涨跌", "涨幅", "今开", "最高", "最低", "昨收", "成交量", "成交额" };
	/**
	 * The newest tick sits at index 0, so trimming at this size drops the oldest.
	 */
	private static final int MAX_TICKS = 100;

	private LinearLayout parent;
	private TextView name;
	private TextView[] values = new TextView[IDS.length];
	private ListView tickList;
	/**
	 * Each entry is {trade time, price, volume} as floats from one push.
	 */
	private List<float[]> ticks = new ArrayList<float[]>();
	private BaseAdapter tickAdapter;
	private String windCode;
	private int secType;
	private int precision = 2;
	/**
	 * Base for price colors; it stays 0 until a snapshot carrying DI_PREVCLOSE arrives.
	 */
	private float prevClose;

	/**
	 * mode 2 为股票，显示逐笔成交
	 */
	public SpeedDetail(LinearLayout parent, int mode) {
		this.parent = parent;
		Context context = parent.getContext();
		name = new TextView(context);
		name.setTextColor(DrawTextHelp.colorTable[1][1]);
		parent.addView(name);
		for (int i = 0; i < IDS.length; i++) {
			values[i] = addRow(NAMES[i], "--");
		}
		// tickList and tickAdapter stay null in other modes, which updateSubDatas, clean and
		// scrollToNewest check.
		if (mode == 2) {
			LayoutInflater.from(context).inflate(R.layout.speed_detaill_view, parent);
			tickList = (ListView) parent.findViewById(R.id.speed_detail_list);
			tickAdapter = new TickAdapter();
			tickList.setAdapter(tickAdapter);
		}
	}

	/**
	 * 订阅时的快照
	 */
	public void updateCreateData(RealQuoteItem item) {
		windCode = item.WindCode;
		secType = item.SecType;
		// precision and prevClose are set before setValues, so the rows are formatted with this
		// code's decimals and colored against the new previous close.
		precision = CommonFunc.getRadixPointFactor(windCode);
		name.setText(item.StockName + " " + item.WindCode);
		for (int i = 0; i < item.indicators.length; i++) {
			if (item.indicators[i] == Indicator.DI_PREVCLOSE) {
				prevClose = item.value[i];
			}
		}
		setValues(item);
	}

	/**
	 * 推送：更新各项，有成交价的推送记一笔成交
	 */
	public void updateSubDatas(RealQuoteItem item) {
		setValues(item);
		// Indicators missing from the push stay 0. A tick is recorded only when price and volume
		// are both non-zero and the tick list exists.
		float time = 0, price = 0, volume = 0;
		for (int i = 0; i < item.indicators.length; i++) {
			switch (item.indicators[i]) {
			case Indicator.DI_TRADETIME:
				time = item.value[i];
				break;
			case Indicator.DI_NEWPRICE:
				price = item.value[i];
				break;
			case Indicator.DI_DELTAVOLUMN:
				volume = item.value[i];
				break;
			}
		}
		if (tickAdapter != null && price != 0 && volume != 0) {
			ticks.add(0, new float[] { time, price, volume });
			if (ticks.size() > MAX_TICKS) {
				// Example: with 100 ticks the new one makes 101, and index 100, the oldest, is
				// removed.
				ticks.remove(MAX_TICKS);
			}
			tickAdapter.notifyDataSetChanged();
		}
	}

	private void setValues(RealQuoteItem item) {
		for (int i = 0; i < item.indicators.length; i++) {
			for (int j = 0; j < IDS.length; j++) {
				// Indicators not in IDS are ignored, and rows absent from this item keep their
				// previous text.
				if (IDS[j] == item.indicators[i]) {
					values[j].setText(format(IDS[j], item.value[i]));
					values[j].setTextColor(color(IDS[j], item.value[i]));
				}
			}
		}
	}

	private String format(int id, float value) {
		switch (id) {
		case Indicator.DI_CHANGERANGE:
			return CommonFunc.floatFormat(value, 2) + "%";
		case Indicator.DI_VOLUMN:
			// Volume passes through SpeedHelp.getHandToStock with the security type and code
			// before it is scaled to text, and a 0 result shows blank.
			return TrendChartUtil.getNumToStr(SpeedHelp.getHandToStock(value, secType, windCode), 0);
		case Indicator.DI_TOTALAMOUNT:
			return TrendChartUtil.getNumToStr(value, 2);
		default:
			return CommonFunc.floatFormat(value, precision);
		}
	}

	/**
	 * 价格与昨收比，涨跌与 0 比
	 */
	private int color(int id, float value) {
		float base;
		if (id == Indicator.DI_CHANGE || id == Indicator.DI_CHANGERANGE) {
			base = 0;
		} else if (id == Indicator.DI_NEWPRICE || id == Indicator.DI_OPENPRICE || id == Indicator.DI_TODAYHIGH
				|| id == Indicator.DI_TODAYLOW) {
			base = prevClose;
		} else {
			return DrawTextHelp.colorTable[1][1];
		}
		// colorTable row 3 is used above the base, row 2 below, and row 1 when equal. With
		// prevClose 10, a high of 10.5 uses row 3, and a change of -0.2 uses row 2.
		return DrawTextHelp.colorTable[value > base ? 3 : value < base ? 2 : 1][1];
	}

	/**
	 * 基金概况（FundNetManager 的回复 {基金名, 各项名称, 各项的值, 分类}）：名称下换成基金类型（最细的一级）和各项
	 */
	public void setData(Object data) {
		Object[] results = (Object[]) data;
		// The lists are copied, so inserting the type row leaves the caller's lists unchanged.
		// types must hold at least one entry, and its last entry is the finest level.
		List<String> labels = new ArrayList<String>((List<String>) results[1]);
		List<String> texts = new ArrayList<String>((List<String>) results[2]);
		List<String> types = (List<String>) results[3];
		labels.add(0, "基金类型");
		texts.add(0, types.get(types.size() - 1));
		name.setText(results[0] + " " + parent.getTag());
		// Keeps only the name view at index 0. Every row and any tick list after it are removed
		// before the profile rows are added.
		parent.removeViews(1, parent.getChildCount() - 1);
		for (int i = 0; i < labels.size(); i++) {
			addRow(labels.get(i), texts.get(i));
		}
	}

	/**
	 * 一行：左边名称，右边值；返回值的 TextView
	 */
	private TextView addRow(String name, String text) {
		LinearLayout row = new LinearLayout(parent.getContext());
		TextView label = new TextView(parent.getContext());
		label.setText(name);
		label.setTextColor(DrawTextHelp.colorTable[1][1]);
		// Width 0 with weight 1 lets the label take the spare width, which pushes the value to the
		// right.
		row.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		TextView value = new TextView(parent.getContext());
		value.setText(text);
		value.setTextColor(DrawTextHelp.colorTable[1][1]);
		row.addView(value);
		parent.addView(row);
		return value;
	}

	/**
	 * 行情服务器不单独发成交明细，逐笔成交由推送生成
	 */
	public void upDateSubTransactionDetailData(TransactionDetailData data) {
	}

	/**
	 * 新的走势（新的交易日）：清掉逐笔成交。在网络线程调用，清除放到主线程
	 */
	public void clean() {
		if (tickList != null) {
			tickList.post(new Runnable() {
				public void run() {
					ticks.clear();
					tickAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	public void scrollToNewest() {
		if (tickList != null) {
			tickList.setSelection(0);
		}
	}

	public void dispose() {
		parent.removeAllViews();
		ticks.clear();
	}

	private class TickAdapter extends BaseAdapter {
		public int getCount() {
			return ticks.size();
		}

		public Object getItem(int position) {
			return ticks.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup group) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.speed_detaill_list_item, group, false);
			}
			float[] tick = ticks.get(position);
			int time = (int) tick[0];
			((TextView) convertView.findViewById(R.id.speed_detaill_time_item)).setText(CommonFunc.fixTime(time));
			TextView price = (TextView) convertView.findViewById(R.id.speed_detaill_price_item);
			// Ticks are colored like the latest price, against prevClose.
			price.setText(CommonFunc.floatFormat(tick[1], precision));
			price.setTextColor(color(Indicator.DI_NEWPRICE, tick[1]));
			((TextView) convertView.findViewById(R.id.speed_detaill_rang_item)).setText(
					TrendChartUtil.getNumToStr(SpeedHelp.getHandToStock(tick[2], secType, windCode), 0));
			return convertView;
		}
	}
}
