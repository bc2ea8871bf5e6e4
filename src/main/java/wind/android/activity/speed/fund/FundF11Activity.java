/*
 * Shows a fund's F11 page in a WebView, loading a URL that carries the fund code and the current
 * Sky session id.
 */
package wind.android.activity.speed.fund;

import activity.BaseActivity;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import datamodel.network.ServerList;

import network.SkyProcessor;

import wind.adf.R;

/**
 * 基金的 F11 页：基金数据服务（ServerList 的 f9server）上这只基金的资料与区间回报，
 * 带登录的会话；未登录时服务器回“会话无效”。
 */
public class FundF11Activity extends BaseActivity {
	private String windCode;
	private WebView webView;

	public FundF11Activity(Context context, String windCode) {
		super(context);
		// Must be set before onCreate, because onCreate builds the URL from it.
		this.windCode = windCode;
		onCreate(null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPage(R.layout.fund_f11_view);
		webView = (WebView) findViewById(R.id.fund_f11_webview);
		// 页内的链接留在这里打开
		webView.setWebViewClient(new WebViewClient());
		String session = SkyProcessor.getInstance().getSessionID();
		// A null session is sent as an empty value, so the request still goes out and the server
		// decides how to answer.
		webView.loadUrl("http://" + ServerList.getInstance().getServer("f9server") + "/Fund/F11.aspx?windcode="
				+ windCode + "&wind.sessionid=" + (session == null ? "" : session));
	}
}
