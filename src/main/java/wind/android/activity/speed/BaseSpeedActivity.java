/*
 * Shared base for the quote page. initSuper fills a floating strip with four image buttons and
 * finds the K-line settings overlay. The two init*Button methods keep isTread and the first
 * button's icon in step. Subclasses attach listeners and content through the protected fields;
 * neither the layout-area fields nor animinWidth are assigned here.
 */
package wind.android.activity.speed;

import activity.BaseActivity;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import wind.adf.R;
import wind.android.activity.speed.view.setting.SpeedSettingDailog;
import wind.android.ui.PasteFunctionView;
import wind.android.ui.PasteImageView;

/**
 * 行情页的底板：speed_view 布局里的图区、新闻区、明细区，浮动按钮条（走势/K线、设置、F9、加自选）
 * 和K线设置面板。
 */
public class BaseSpeedActivity extends BaseActivity {
	protected LinearLayout speed_view;
	protected RelativeLayout speed_news;
	protected LinearLayout speed_detail;

	protected PasteFunctionView pasteFunctionView;
	protected View treadButton;
	protected View setButton;
	protected View textButton;
	protected View addButton;

	protected SpeedSettingDailog settingDailog;
	/** 设置面板所在的浮层 */
	protected View floatTreadKline;
	/** 设置面板滑出后左边的位置 */
	protected int animinWidth = 0;
	/** 走势图状态，false 为K线 */
	protected boolean isTread = true;

	public BaseSpeedActivity(Context context) {
		super(context);
	}

	/**
	 * 在 speed_view 布局加载之后调用。设置按钮在按钮条的第 1 位，走势状态下由页面拿掉。
	 */
	public void initSuper() {
		pasteFunctionView = (PasteFunctionView) findViewById(R.id.pasteFunctionView);
		// Slot 0 starts with the trend icon to match the initial isTread value of true.
		treadButton = addPasteButton(R.drawable.sidebar_speed_trend);
		setButton = addPasteButton(R.drawable.sidebar_speed_set);
		// Slots 2 and 3 come next. If a subclass removes the settings button, both move down by
		// one.
		textButton = addPasteButton(R.drawable.sidebar_speed_detail);
		addButton = addPasteButton(R.drawable.sidebar_speed_add);
		floatTreadKline = findViewById(R.id.float_kline_tread);
		settingDailog = (SpeedSettingDailog) findViewById(R.id.speed_setting_view);
	}

	private View addPasteButton(int resId) {
		PasteImageView button = new PasteImageView(getContext());
		// The drawable set as the background serves as the button's icon, and the init*Button
		// methods later swap it for the first button.
		button.setBackgroundResource(resId);
		pasteFunctionView.addView(button);
		return button;
	}

	/**
	 * 回到走势图后：按钮显示走势图标，点它进K线
	 */
	public void initKlineButton() {
		isTread = true;
		treadButton.setBackgroundResource(R.drawable.sidebar_speed_trend);
	}

	/**
	 * 进入K线后：按钮显示K线图标，点它回走势
	 */
	public void initTreadButton() {
		isTread = false;
		treadButton.setBackgroundResource(R.drawable.sidebar_speed_kline);
	}
}
