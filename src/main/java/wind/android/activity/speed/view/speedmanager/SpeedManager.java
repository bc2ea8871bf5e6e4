/*
 * Owns one trend chart and one candlestick view, swaps them into the speed_view container, and
 * passes snapshot, push, trend and candlestick data to them and to the title row. setRealQuoteItem
 * records the precision and previous close that later trend data uses for the title, so a snapshot
 * should come before trend data. setUpdateRealQuoteItem stores the parsed tick before forwarding
 * the item; the trend chart's callback then posts that tick to the title on its thread.
 * requestManager and detailManager are optional, are checked for null before use, and are cleared
 * by dispose.
 */
package wind.android.activity.speed.view.speedmanager;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import datamodel.network.CommonFunc;
import datamodel.network.Indicator;
import datamodel.network.RealQuoteItem;
import datamodel.network.SpeedConst;
import datamodel.speed.NewKLineData;
import datamodel.speed.NewTrendData;
import datamodel.speed.NewTrendDataItem;

import wind.android.activity.speed.net.FQFactorNet;
import wind.android.activity.speed.net.NewSpeedNetManager;
import wind.android.activity.speed.trendchart.TrendChartView;
import wind.android.activity.speed.view.detail.SpeedDetail;

/**
 * 行情页的图区：在 speed_view 里放走势图或K线图，标题栏 TitleView 显示对应的一行。
 * 页面收到的快照、推送、走势、K线都经这里转给图；每个快照之后请求当日走势。
 */
public class SpeedManager implements TrendChartView.TrendChartViewListener {
	private LinearLayout speed_view;
	private TitleView title;
	private TrendChartView trendChartView;
	private KlineView klineView;
	private NewSpeedNetManager requestManager;
	private SpeedDetail detailManager;
	private int klineType = -1;
	private int indicator = 0;
	private int precision = 2;
	/**
	 * Previous close from the last snapshot that carried DI_PREVCLOSE; it stays 0 until then and
	 * goes to the title along with trend data.
	 */
	private float prevClose;
	/**
	 * Latest pushed tick, read by onShowUpdateRealQuoteItem when the trend chart accepts a push.
	 */
	private NewTrendDataItem lastTick;

	public SpeedManager(LinearLayout speed_view, TitleView title) {
		this.speed_view = speed_view;
		this.title = title;
		trendChartView = new TrendChartView(speed_view.getContext());
		trendChartView.setListener(this);
		klineView = new KlineView(speed_view.getContext());
		// KlineView reaches the title row through this field.
		klineView.titleParent = title;
	}

	public void setRequestManager(NewSpeedNetManager requestManager) {
		this.requestManager = requestManager;
	}

	public void setDetailManager(SpeedDetail detailManager) {
		this.detailManager = detailManager;
	}

	private void show(View chart) {
		// The container is cleared and refilled only when the chart is not already its child, so
		// repeated calls leave the view as it is.
		if (chart.getParent() != speed_view) {
			speed_view.removeAllViews();
			speed_view.addView(chart, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void initTread() {
		show(trendChartView);
		title.setVisibilityKline(View.GONE);
		title.setVisibilityTrend(View.VISIBLE);
	}

	/**
	 * K线的标题行在十字线出现时由 KlineView 显示
	 */
	public void initKline() {
		show(klineView);
		title.setVisibilityTrend(View.GONE);
		// INVISIBLE rather than GONE keeps the row's space, so the layout does not jump when the
		// crosshair shows it.
		title.setVisibilityKline(View.INVISIBLE);
	}

	/**
	 * 当前K线的周期，还没有K线时为 -1
	 */
	public int getKlineType() {
		return klineType;
	}

	public void setFqNet(FQFactorNet fqNet) {
		klineView.setFqNet(fqNet);
	}

	/**
	 * 在主线程收到的数据：快照之后请求走势，走势更新标题，K线算均线后交给K线图
	 */
	public void onMaskDataReceived(Object obj, int type) {
		// Only a subscription snapshot triggers the trend request; other RealQuoteItem types fall
		// through and are ignored.
		if (obj instanceof RealQuoteItem && type == SpeedConst.REQ_MASKED_SUBUNSUB) {
			if (requestManager != null) {
				requestManager.requestTrend();
			}
		} else if (obj instanceof NewTrendData) {
			NewTrendData trend = (NewTrendData) obj;
			// The title shows the newest point, which is the last element; an empty list leaves
			// the title unchanged.
			int size = trend.getTrendLineList().size();
			if (size > 0) {
				title.updateTread((NewTrendDataItem) trend.getTrendLineList().elementAt(size - 1), precision, prevClose);
			}
		} else if (obj instanceof NewKLineData) {
			NewKLineData kline = (NewKLineData) obj;
			// Averages are computed before the data reaches the view, and the period is recorded
			// for getKlineType.
			kline.caclueAvarage();
			klineType = kline.getKlineType();
			klineView.setListData(kline);
		}
	}

	public void repaint() {
		klineView.repaint();
	}

	public int getIndicator() {
		return indicator;
	}

	/**
	 * 副图：0 成交量，1 KDJ，2 MACD，4 RSI
	 */
	public void setIndicator(int indicator) {
		this.indicator = indicator;
		// The view's field is written directly and then redrawn; the data is not reloaded.
		klineView.indicator = indicator;
		klineView.repaint();
	}

	/**
	 * 复权：10 前复权，11 后复权，12 不复权
	 */
	public void setFqNetInt(int fq) {
		klineView.setRehabilitation(fq);
	}

	public int getFqNetInt() {
		return klineView.getRehabilitation();
	}

	public void clean() {
		klineView.clearMove();
		// The candlestick title row is hidden completely while the trend chart is shown, and
		// otherwise only made invisible so it keeps its space.
		title.setVisibilityKline(trendChartView.getParent() == speed_view ? View.GONE : View.INVISIBLE);
	}

	public void dispose() {
		trendChartView.dispose();
		klineView.dispose();
		requestManager = null;
		detailManager = null;
	}

	/**
	 * 网络线程调用
	 */
	public void setRealQuoteItem(RealQuoteItem item) {
		// indicators and value are parallel arrays; if DI_PREVCLOSE is missing, prevClose keeps
		// its earlier value.
		precision = CommonFunc.getRadixPointFactor(item.WindCode);
		for (int i = 0; i < item.indicators.length; i++) {
			if (item.indicators[i] == Indicator.DI_PREVCLOSE) {
				prevClose = item.value[i];
			}
		}
		trendChartView.setRealQuoteItem(item);
	}

	/**
	 * 网络线程调用：推送交给走势图，走势图接受后（onShowUpdateRealQuoteItem）更新标题
	 */
	public void setUpdateRealQuoteItem(RealQuoteItem item) {
		// Indicators not in the push keep the tick's defaults; the trade time is cast from the
		// float value to int.
		NewTrendDataItem tick = new NewTrendDataItem();
		for (int i = 0; i < item.indicators.length; i++) {
			switch (item.indicators[i]) {
			case Indicator.DI_TRADETIME:
				tick.tradeTime = (int) item.value[i];
				break;
			case Indicator.DI_NEWPRICE:
				tick.newValue = item.value[i];
				break;
			case Indicator.DI_DELTAAMOUNT:
				tick.deltaAmount = item.value[i];
				break;
			case Indicator.DI_DELTAVOLUMN:
				tick.deltaVolum = item.value[i];
				break;
			}
		}
		// Stored before forwarding, so the trend chart's callback can already read this tick.
		lastTick = tick;
		trendChartView.setUpdateRealQuoteItem(item);
	}

	public void setNewTrendData(NewTrendData data) {
		trendChartView.setNewTrendData(data);
	}

	public void clearMove() {
		klineView.clearMove();
	}

	public void closeProgressbar() {
		trendChartView.closeProgressBar();
		klineView.closeProgress();
	}

	public void childOnHover(View v, MotionEvent event) {
		trendChartView.childOnHover(v, event);
	}

	public View getKlineView() {
		return klineView;
	}

	@Override
	public void onShowRealQuoteItem(RealQuoteItem realQuoteItem) {
	}

	@Override
	public void onShowUpdateRealQuoteItem(String windCode, float newValue, float change, float changeRate, final float pricePre) {
		final NewTrendDataItem tick = lastTick;
		// Nothing is shown before the first push, or when the new price is 0.
		if (tick == null || newValue == 0) {
			return;
		}
		// Runs on the title's UI thread. The local copy keeps this tick even if a newer push
		// replaces lastTick, and the reference price is the callback's pricePre, not prevClose.
		title.post(new Runnable() {
			public void run() {
				title.updateTread(tick, precision, pricePre);
			}
		});
	}

	/**
	 * 点走势图：明细区回到最新的成交
	 */
	@Override
	public void onClickToDetail(String windCode) {
		if (detailManager != null) {
			detailManager.scrollToNewest();
		}
	}
}
