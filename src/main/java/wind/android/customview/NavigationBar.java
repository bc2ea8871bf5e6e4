package wind.android.customview;

import android.content.Context;
import android.util.AttributeSet;

import ui.UINavigationBar;

/**
 * 标题栏。页面可设置返回拦截：返回时先交给拦截者（如网页后退），拦截者处理了就不弹出页面。
 */
public class NavigationBar extends UINavigationBar {

	public interface BackInterceptInterface {
		/** 返回true表示返回已被处理 */
		boolean isIntercept();
	}

	private BackInterceptInterface intercept;

	public NavigationBar(Context context) {
		super(context);
	}

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** null清除拦截 */
	public void setIntercept(BackInterceptInterface intercept) {
		this.intercept = intercept;
	}

	@Override
	public void back() {
		if (intercept == null || !intercept.isIntercept()) {
			super.back();
		}
	}

	/** Temporary: the start issue gives the title bar its login panel and pops */
	public void popView() {
		back();
	}

	public void popRemoveAll() {
	}

	public void openLogin(boolean show) {
	}
}
