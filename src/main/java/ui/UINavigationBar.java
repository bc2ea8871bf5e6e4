/*
 * Title bar laid out as a RelativeLayout, with a fixed dark background and a minimum height of
 * 48dp. The back button and the title view are created on first use and reused afterwards.
 * setDefaultBack sets the button's visibility from the size of the StackController stack at the
 * moment it is called, so it has to be called again after pages change. The button itself pops the
 * top page through the main controller.
 */
package ui;

import activity.MainUIActivity;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import controller.StackController;

import util.StringUtils;

/**
 * Bar above the pages. While a page lies below the top one it shows the default back button,
 * which pops the top page.
 */
public class UINavigationBar extends RelativeLayout {
	/** 导航栏高度 */
	public int barHeight;
	/** 栏内按钮高度 */
	public int contentHeight;
	private TextView backButton;
	private TextView titleView;

	public UINavigationBar(Context context) {
		super(context);
		init();
	}

	public UINavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// dipToPx uses the system display density, so 48 becomes 96px at density 2.0 and 144px at
		// density 3.0.
		barHeight = StringUtils.dipToPx(48);
		contentHeight = StringUtils.dipToPx(36);
		setMinimumHeight(barHeight);
		setBackgroundColor(0xff1f2a38);
	}

	public void setDefaultBack() {
		// The button is created only once; later calls only update its visibility.
		if (backButton == null) {
			backButton = new TextView(getContext());
			backButton.setText("返回");
			backButton.setTextColor(Color.WHITE);
			backButton.setGravity(Gravity.CENTER);
			backButton.setPadding(StringUtils.dipToPx(12), 0, StringUtils.dipToPx(12), 0);
			// The button is contentHeight (36dp) tall inside the 48dp bar, and CENTER_VERTICAL
			// leaves equal space above and below it.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, contentHeight);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			addView(backButton, lp);
			backButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
		}
		// A stack of size 1, the root page alone, hides the button; a size of 2 or more shows it.
		backButton.setVisibility(StackController.getInstance().getStackSize() > 1 ? VISIBLE : GONE);
	}

	/** 返回按钮：弹出栈顶页面 */
	public void back() {
		MainUIActivity.getMainController().popView();
	}

	public void setBackHidden() {
		if (backButton != null) {
			backButton.setVisibility(GONE);
		}
	}

	public void setBackGroundImage(int resId) {
		setBackgroundResource(resId);
	}

	public void dispose() {
		if (backButton != null) {
			// With the listener removed, later taps on the button do nothing; the button stays in
			// the bar.
			backButton.setOnClickListener(null);
		}
	}

	/** 标题，居中 */
	public void setTitle(String title) {
		// Created on the first call and reused. CENTER_IN_PARENT keeps the title centred in the
		// bar whether or not the back button is shown.
		if (titleView == null) {
			titleView = new TextView(getContext());
			titleView.setTextColor(Color.WHITE);
			titleView.setTextSize(20);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(titleView, lp);
		}
		titleView.setText(title);
	}
}
