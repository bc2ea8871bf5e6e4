/*
 * Base page that only adds an empty reconnect hook for subclasses to override; the constructor
 * just passes the context on.
 */
package wind.android.activity;

import android.content.Context;

import activity.BaseActivity;

/**
 * 平板页面基类。行情连接重连成功后主控调用栈顶页面的onSpeedReconnect，页面在其中重新订阅。
 * 构造时不调用onCreate，由子类自己调用。
 */
public class BaseHDActivity extends BaseActivity {

	public BaseHDActivity(Context context) {
		super(context);
	}

	/**
	 * 行情服务器重连成功
	 */
	public void onSpeedReconnect() {
	}
}
