/*
 * A header bar that shows the values of one data point from either an intraday trend chart or a
 * K-line chart. Both constructors inflate the two panel layouts into this LinearLayout, cache
 * their text fields and hide both panels. Callers then reveal one panel with setVisibilityTrend or
 * setVisibilityKline and push a point through updateTread or updateKline. Each update method does
 * nothing for a null item, and each colors prices by comparing them with a previous close using
 * the same three colorTable entries.
 */
package wind.android.activity.speed.view.speedmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import datamodel.network.CommonFunc;
import datamodel.network.WFTType;
import datamodel.speed.NewKLineDataItem;
import datamodel.speed.NewTrendDataItem;

import wind.adf.R;
import wind.android.activity.speed.WindCodeType;
import wind.android.activity.speed.drawhelp.DrawTextHelp;
import wind.android.activity.speed.drawhelp.SpeedHelp;

public class TitleView extends LinearLayout implements BaseLine {
	public static final int NO_INIT_SEC = -1;
	/**
	 * Stays at NO_INIT_SEC until setSecType is called; within this class it is only assigned,
	 * never used to choose a layout.
	 */
	private int				secType		= NO_INIT_SEC;
	private TextView		time;
	private TextView		priceTitle;
	private TextView		price;
	private TextView		upDownTitle;
	private TextView		upDown;
	private TextView		avgPriceTitle;
	private TextView		avgPrice;
	private TextView		volumeTitle;
	private TextView		volume;
	private LinearLayout	trend;
	private LinearLayout	kline;
	private TextView		date;
	private TextView		closeTitle;
	private TextView		close;
	private TextView		rateTitle;
	private TextView		rate;
	private TextView		openTitle;
	private TextView		open;
	private TextView		highTitle;
	private TextView		high;
	private TextView		lowTitle;
	private TextView		low;
	private TextView		avgTitle;
	private TextView		avg;
	private TextView		measureTitle;
	private TextView		measure;
	private TextView		tradeTitle;
	private TextView		trade;
	private TextView		flapTitle;
	private TextView		flap;
	private TextView		gmvTitle;
	private TextView		gmv;

	public TitleView(Context context) {
		super(context);
		setBackgroundColor(getResources().getColor(R.color.new_background));
		initView();
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(getResources().getColor(R.color.new_background));
		initView();
	}

	public void setSecType(int secType) {
		this.secType = secType;
		// Only a value of 1 swaps the trend volume label set in initTreadTitle; any other value
		// leaves the current text, so a later call cannot restore the original label.
		if (this.secType == 1) {
			volumeTitle.setText("成交量");
		}
	}

	// 初始化view
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		/*** 标题空间 **/
		inflater.inflate(R.layout.speed_strend_title, this);// 分时的
		inflater.inflate(R.layout.speed_skline_title, this);// K
		trend = (LinearLayout) getChildAt(0);
		kline = (LinearLayout) getChildAt(1);
		initTreadTitle(trend);
		initKlineTitle(kline);
		// Both panels start hidden, so nothing shows until a caller makes one visible.
		trend.setVisibility(View.GONE);
		kline.setVisibility(View.GONE);
	}

	/***
	 * 初始化分时标题的控件
	 * 
	 * @param child
	 */
	private void initTreadTitle(ViewGroup child) {
		time = (TextView) child.findViewById(R.id.time);
		priceTitle = (TextView) child.findViewById(R.id.price_title);
		price = (TextView) child.findViewById(R.id.price);
		upDownTitle = (TextView) child.findViewById(R.id.updown_title);
		upDown = (TextView) child.findViewById(R.id.updown);
		avgPriceTitle = (TextView) child.findViewById(R.id.avg_title);
		avgPrice = (TextView) child.findViewById(R.id.avg);
		volumeTitle = (TextView) child.findViewById(R.id.volume_title);
		volume = (TextView) child.findViewById(R.id.volume);

		time.setTextColor(0xff3ACCCC);
		// Placeholder time, shown only until the first updateTread call overwrites it.
		time.setText("13:11");
		priceTitle.setText("价格");
		priceTitle.setTextColor(DrawTextHelp.colorTable[1][1]);
		price.setText("--");
		upDownTitle.setText("涨跌");
		upDownTitle.setTextColor(DrawTextHelp.colorTable[1][1]);
		upDown.setText("--");
		avgPriceTitle.setText("均价");
		avgPriceTitle.setTextColor(DrawTextHelp.colorTable[1][1]);
		// The average price row is hidden, yet updateTread still writes its text.
		avgPriceTitle.setVisibility(View.GONE);
		avgPrice.setText("--");
		avgPrice.setVisibility(View.GONE);
		volumeTitle.setText("成交金额");
		volumeTitle.setTextColor(DrawTextHelp.colorTable[1][1]);
		volume.setText("--");
		volume.setTextColor(DrawTextHelp.colorTable[5][1]);
	}

	public void updateTread(NewTrendDataItem trendDataItem, int decimal, float yestodayClose) {
		if (trendDataItem != null) {
			StringBuilder timeSb = new StringBuilder();
			// Dividing by 100 drops the two trailing digits; the hundreds then give the hour and
			// the remainder the minute, each zero-padded. For example, 93015 becomes 930, which
			// prints as "09:30".
			int hourMinute = trendDataItem.getTime() / 100;
			if (hourMinute / 100 < 10) {
				timeSb.append("0").append(hourMinute / 100).append(":");
			} else {
				timeSb.append(hourMinute / 100).append(":");
			}
			if (hourMinute % 100 < 10) {
				timeSb.append("0").append(hourMinute % 100);
			} else {
				timeSb.append(hourMinute % 100);
			}

			time.setText(timeSb.toString());
			price.setText(CommonFunc.doubleFormat(trendDataItem.getPrice(), decimal));
			upDown.setText(CommonFunc.doubleFormat(trendDataItem.getPrice() - yestodayClose, decimal));
			// A price equal to yestodayClose gets the neutral entry, matching getTextColor.
			if (trendDataItem.getPrice() > yestodayClose) {
				price.setTextColor(DrawTextHelp.colorTable[3][1]);
				upDown.setTextColor(DrawTextHelp.colorTable[3][1]);
			} else if (trendDataItem.getPrice() < yestodayClose) {
				price.setTextColor(DrawTextHelp.colorTable[2][1]);
				upDown.setTextColor(DrawTextHelp.colorTable[2][1]);
			} else {
				price.setTextColor(DrawTextHelp.colorTable[1][1]);
				upDown.setTextColor(DrawTextHelp.colorTable[1][1]);
			}
			avgPrice.setText(CommonFunc.doubleFormat(trendDataItem.averagePrice, decimal));
			// This writes into the caller's item, replacing a zero totalVolume with totalAmount;
			// the view itself does not read totalVolume afterwards.
			if (trendDataItem.totalVolume == 0.0f) {
				trendDataItem.totalVolume = trendDataItem.totalAmount;
			}
			// A nonzero deltaAmount wins. Otherwise deltaVolum is shown raw for overseas-stock
			// codes, or divided by 100 with zero decimals for the rest; for example, 12345 is
			// passed to fixTText as 123.45.
			if (trendDataItem.deltaAmount != 0.0f) {
				volume.setText(CommonFunc.fixTText(trendDataItem.deltaAmount, decimal));
			} else {
				// 海外股票直接显示成交量
				if (trendDataItem.parent != null
						&& WFTType.isOceanStock(WindCodeType.getWindSecType(trendDataItem.parent.getWindCode()))) {
					volume.setText(CommonFunc.fixTText(trendDataItem.deltaVolum, decimal));
				} else {
					volume.setText(CommonFunc.fixTText(trendDataItem.deltaVolum / 100f, 0));
				}
			}
		}

	}

	public void updateKline(NewKLineDataItem kLineDataItem, int decimal, float rawPreclose) {
		if (kLineDataItem != null) {
			// Colors below compare this adjusted value with prices parsed back from their
			// formatted text, while the rate percentage uses the unadjusted rawPreclose.
			float preclose = CommonFunc.fixFloat(rawPreclose, decimal);
			String dateKline = kLineDataItem.pickKlineDisplayData();
			try {
				int kLineStyle = kLineDataItem.klineType;
				// 这些K线类型去掉日期的前5位，并显示时间
				if (kLineStyle == 4 || kLineStyle == 5 || kLineStyle == 6 || kLineStyle == 7 || kLineStyle == 8
						|| kLineStyle == 9) {
					dateKline = dateKline.substring(5, dateKline.length());
					dateKline = dateKline.replace("/", "-");
					dateKline = dateKline + " " + kLineDataItem.pickKlineDisplayTime();
					date.setText(dateKline);
				} else {
					String timeTmp = kLineDataItem.pickKlineDisplayTime();
					// For the other types, the time is appended unless it is exactly "00:00".
					if (timeTmp.equalsIgnoreCase("00:00")) {
						date.setText(kLineDataItem.pickKlineDisplayData());
					} else {
						date.setText(kLineDataItem.pickKlineDisplayData() + " " + timeTmp);
					}
				}
			} catch (Exception e) {
				date.setText(kLineDataItem.pickKlineDisplayData());
			}

			// The formatted text is parsed back with Float.valueOf for coloring, so floatFormat
			// must produce a parsable number.
			String tempCurPrice = CommonFunc.floatFormat(kLineDataItem.getFqPriceClose(), decimal);
			close.setText(tempCurPrice);
			close.setTextColor(getTextColor(Float.valueOf(tempCurPrice), preclose));

			// The rate shows the percentage change, then the absolute change in parentheses. A
			// close of 10.5 against a rawPreclose of 10 gives a rateNum of 0.5 and 5 percent.
			float rateNum = kLineDataItem.getFqPriceClose() - rawPreclose;
			String rateStr = String.format("%s(%s)", CommonFunc.floatFormat(rateNum / rawPreclose * 100, decimal) + "%",
					CommonFunc.floatFormat(rateNum, decimal));
			rate.setText(rateStr);
			// The rate is colored by the formatted close against preclose, so it matches the close
			// field rather than the sign of rateNum.
			rate.setTextColor(getTextColor(
					Float.valueOf(CommonFunc.floatFormat(kLineDataItem.getFqPriceClose(), decimal)), preclose));

			String tempOpenPrice = CommonFunc.floatFormat(kLineDataItem.getFqPriceOpen(), decimal);
			open.setText(tempOpenPrice);
			open.setTextColor(getTextColor(Float.valueOf(tempOpenPrice), preclose));

			String tempHighPrice = CommonFunc.floatFormat(kLineDataItem.getFqPriceHigh(), decimal);
			high.setText(tempHighPrice);
			high.setTextColor(getTextColor(Float.valueOf(tempHighPrice), preclose));

			String tempLowPrice = CommonFunc.floatFormat(kLineDataItem.getFqPriceLow(), decimal);
			low.setText(tempLowPrice);
			low.setTextColor(getTextColor(Float.valueOf(tempLowPrice), preclose));

			// Negative volume is clamped to 0 before SpeedHelp.getHandToStock converts it using
			// the parent's secType and code; this line needs kLineDataItem.parent to be set.
			measure.setText(CommonFunc.fixTText(SpeedHelp.getHandToStock(kLineDataItem.volume < 0 ? 0 : kLineDataItem.volume, kLineDataItem.parent.secType, kLineDataItem.parent.getWindCode()), decimal));
			measure.setTextColor(DrawTextHelp.colorTable[1][1]);

			// A negative amount is displayed as 0.
			gmv.setText(CommonFunc.fixTText(kLineDataItem.amount < 0 ? 0.0 : kLineDataItem.amount, decimal));
			gmv.setTextColor(DrawTextHelp.colorTable[1][1]);

		}
	}

	/**
	 * Three-way comparison shared by the K-line fields: above, below, or equal to preclose.
	 */
	private int getTextColor(float price, float preclose) {
		if (price > preclose) {
			return DrawTextHelp.colorTable[3][1];
		} else if (price < preclose) {
			return DrawTextHelp.colorTable[2][1];
		} else {
			return DrawTextHelp.colorTable[1][1];
		}
	}

	/**
	 * Visibility is only set when it actually changes, and the call does nothing if the panel was
	 * never inflated.
	 */
	public void setVisibilityTrend(int visibility) {
		if (null != trend) {
			if (visibility != trend.getVisibility()) {
				trend.setVisibility(visibility);
			}
		}
	}

	public int getVisibilityTrend() {
		// Returns -1 when the panel is absent, a value distinct from every View visibility
		// constant.
		return null == trend ? -1 : trend.getVisibility();
	}

	public void setVisibilityKline(int visibility) {
		if (null != kline) {
			if (visibility != kline.getVisibility()) {
				kline.setVisibility(visibility);
			}
		}
	}

	public int getVisibilityKline() {
		return null == kline ? -1 : kline.getVisibility();
	}

	/**
	 * The average, turnover and amplitude rows are hidden here and never filled by updateKline;
	 * the remaining rows get single-character labels and the neutral color.
	 */
	private void initKlineTitle(ViewGroup view) {
		
		date = (TextView) view.findViewById(R.id.date);
		
		closeTitle = (TextView) view.findViewById(R.id.closeTitle);
		close = (TextView) view.findViewById(R.id.close);
		
		rateTitle = (TextView) view.findViewById(R.id.rateTitle);
		rate = (TextView) view.findViewById(R.id.rate);
		
		openTitle = (TextView) view.findViewById(R.id.openTitle);
		open = (TextView) view.findViewById(R.id.open);
		
		highTitle = (TextView) view.findViewById(R.id.highTitle);
		high = (TextView) view.findViewById(R.id.high);
		
		lowTitle = (TextView) view.findViewById(R.id.lowTitle);
		low = (TextView) view.findViewById(R.id.low);
		
		avgTitle = (TextView) view.findViewById(R.id.avgTitle);
		avg = (TextView) view.findViewById(R.id.avg);
		
		avgTitle.setVisibility(View.GONE);
		avg.setVisibility(View.GONE);
		
		measureTitle = (TextView) view.findViewById(R.id.measureTitle);
		measure = (TextView) view.findViewById(R.id.measure);
		
		tradeTitle = (TextView) view.findViewById(R.id.tradeTitle);
		trade = (TextView) view.findViewById(R.id.trade);
		
		tradeTitle.setVisibility(View.GONE);
		trade.setVisibility(View.GONE);
		
		flapTitle = (TextView) view.findViewById(R.id.flapTitle);
		flap = (TextView) view.findViewById(R.id.flap);
		
		flapTitle.setVisibility(View.GONE);
		flap.setVisibility(View.GONE);
		
		gmvTitle = (TextView) view.findViewById(R.id.gmvTitle);
		gmv = (TextView) view.findViewById(R.id.gmv);
		

		// The date uses a separate colorTable entry from the neutral labels.
		date.setTextColor(DrawTextHelp.colorTable[5][1]);

		closeTitle.setTextColor(DrawTextHelp.colorTable[1][1]);
		closeTitle.setText("收");

		rateTitle.setTextColor(DrawTextHelp.colorTable[1][1]);
		rateTitle.setText("幅");

		openTitle.setTextColor(DrawTextHelp.colorTable[1][1]);
		openTitle.setText("开");

		highTitle.setTextColor(DrawTextHelp.colorTable[1][1]);
		highTitle.setText("高");

		lowTitle.setTextColor(DrawTextHelp.colorTable[1][1]);
		lowTitle.setText("低");

		avgTitle.setTextColor(DrawTextHelp.colorTable[1][1]);
		avgTitle.setText("均");

		measureTitle.setTextColor(DrawTextHelp.colorTable[1][1]);
		measureTitle.setText("量");
		measure.setTextColor(DrawTextHelp.colorTable[1][1]);

		tradeTitle.setTextColor(DrawTextHelp.colorTable[1][1]);
		tradeTitle.setText("换");
		trade.setTextColor(DrawTextHelp.colorTable[1][1]);
		
		flapTitle.setTextColor(DrawTextHelp.colorTable[1][1]);
		flapTitle.setText("震");
		flap.setTextColor(DrawTextHelp.colorTable[1][1]);
		
		gmvTitle.setTextColor(DrawTextHelp.colorTable[1][1]);
		gmvTitle.setText("额");
		gmv.setTextColor(DrawTextHelp.colorTable[1][1]);

	}
}
