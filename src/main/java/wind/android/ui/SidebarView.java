/*
 * Vertical side bar with a back button at the top and a replaceable group of page icons below it.
 * The back button first asks the interceptor and pops the page only if it did not handle the
 * press. addItems always removes the previous group first, so back stays the first child and only
 * one group is shown.
 */
package wind.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import activity.MainUIActivity;

import wind.adf.R;
import wind.android.customview.NavigationBar;

/**
 * 侧边栏：最上面是返回按钮 back（退出当前页面），下面是当前页面放上来的图标，点图标交给 SidebarItemClickListener
 */
public class SidebarView extends LinearLayout {
	public View back;
	private ImageView[] items;
	private NavigationBar.BackInterceptInterface intercept;

	public interface SidebarItemClickListener {
		void onSideBarItemClick(ImageView view);
	}

	public SidebarView(Context context) {
		super(context);
		init();
	}

	public SidebarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		back = new ImageView(getContext());
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Like NavigationBar.back: the page is popped only when there is no interceptor or
				// it returns false.
				if (intercept == null || !intercept.isIntercept()) {
					MainUIActivity.getMainController().popView();
				}
			}
		});
		addView(back);
	}

	/**
	 * 返回前先问 intercept，它处理了返回就不退出页面；null 清除
	 */
	public void setIntercept(NavigationBar.BackInterceptInterface intercept) {
		this.intercept = intercept;
	}

	/**
	 * 换上新的一组图标
	 */
	public void addItems(ImageView[] views, final SidebarItemClickListener listener) {
		// The old group is removed before the new one is added, so repeated calls do not pile up
		// icons.
		removeItems();
		items = views;
		for (final ImageView view : views) {
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each listener gets the icon it was attached to.
					listener.onSideBarItemClick(view);
				}
			});
			addView(view);
		}
	}

	public void removeItems() {
		if (items != null) {
			for (ImageView view : items) {
				removeView(view);
			}
			// Cleared so a second call removes nothing.
			items = null;
		}
	}

	/**
	 * 关掉侧边栏的弹出层(main_left_pop)
	 */
	public void hidePopWindow() {
		// The pop-up is searched from the root view, so it can lie outside this bar; if it is
		// absent nothing happens.
		View pop = getRootView().findViewById(R.id.main_left_pop);
		if (pop != null) {
			pop.setVisibility(GONE);
		}
	}
}
