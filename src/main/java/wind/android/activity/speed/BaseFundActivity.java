/*
 * Shared base for the fund page. After the fund_speed layout is in place, initSuperView finds the
 * floating button strip, adds three image buttons to it, and locates the settings overlay and
 * panel. Subclasses attach listeners and content through the protected fields. The layout-area
 * fields are not assigned in this class.
 */
package wind.android.activity.speed;

import activity.BaseActivity;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import wind.adf.R;
import wind.android.activity.speed.view.setting.FundSettingDailog;
import wind.android.ui.PasteFunctionView;
import wind.android.ui.PasteImageView;

/**
 * 基金页的底板：fund_speed 布局里的图区、新闻区、明细区，浮动按钮条（设置、F11、加自选）和区间设置面板。
 */
public class BaseFundActivity extends BaseActivity {
	protected LinearLayout fund_view;
	protected RelativeLayout fund_news;
	protected LinearLayout fund_detail;
	protected LinearLayout fund_left;

	protected PasteFunctionView pasteFunctionView;
	protected View setButton;
	protected View f11Button;
	protected View addButton;

	protected FundSettingDailog fundSettingDailog;
	/** 设置面板所在的浮层 */
	protected View floatFund;
	/** 设置面板的宽：面板从左边滑进这么宽，其右边的点击收起面板 */
	protected int animinWidth = 0;

	public BaseFundActivity(Context context) {
		super(context);
	}

	/**
	 * 在 fund_speed 布局加载之后调用
	 */
	public void initSuperView() {
		// Every lookup here relies on the layout already being loaded. Before that, findViewById
		// returns null and the first use throws.
		pasteFunctionView = (PasteFunctionView) findViewById(R.id.pasteFunctionView);
		// The buttons are added in this order, so the strip shows settings, F11, then add,
		// starting from the first slot.
		setButton = addPasteButton(R.drawable.sidebar_speed_set);
		f11Button = addPasteButton(R.drawable.sidebar_speed_detail);
		addButton = addPasteButton(R.drawable.sidebar_speed_add);
		floatFund = findViewById(R.id.float_fund_tread);
		fundSettingDailog = (FundSettingDailog) findViewById(R.id.fund_setting_view);
		// Read from the layout params, so this is the width declared for the panel rather than a
		// measured width.
		animinWidth = fundSettingDailog.getLayoutParams().width;
	}

	private View addPasteButton(int resId) {
		// The drawable set as the background serves as the button's icon.
		PasteImageView button = new PasteImageView(getContext());
		button.setBackgroundResource(resId);
		pasteFunctionView.addView(button);
		return button;
	}
}
