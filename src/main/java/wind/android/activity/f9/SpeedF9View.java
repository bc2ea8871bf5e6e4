/*
 * Shows web pages for one security code: a grouped list picks a page, and the URL the adapter
 * passes to onRefreshUrl is loaded into a WebView. On creation it subscribes to the security-type
 * indicator for the current code. A matching quote is forwarded with its type to the main
 * controller's sendMessage, and InvokeOnMainThread(int) maps a type to a list group and resets the
 * selection. The navigation bar and sidebar back actions step back through WebView history first,
 * and page downloads run through one reused DocReader that reports progress and errors as toasts.
 * baseDispose removes the intercepts, the shared WebView reference, the reader and the
 * subscription.
 */
package wind.android.activity.f9;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;

import business.Stock;

import datamodel.network.Indicator;
import datamodel.network.RealQuoteItem;
import datamodel.network.ServerList;
import datamodel.network.WFTType;
import datamodel.speed.SecType;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import listener.ITcpDataReceiver;
import listener.InvokeOnMainThreadListener;

import network.SkyProcessor;
import network.model.NetCallerModel;

import ueraction.UserAction;

import ui.UIProgressBar;

import util.Logger;
import util.ToastTool;

import wind.adf.R;
import wind.android.activity.BaseHDActivity;
import wind.android.activity.speed.WindCodeType;
import wind.android.customview.NavigationBar;
import wind.android.tools.Skin;
import wind.android.ui.CToast;
import wind.android.util.DocReader;
import wind.app.WiAndroidAppDelegate;

public class SpeedF9View extends BaseHDActivity implements ITcpDataReceiver,
		InvokeOnMainThreadListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, IUrlRefresh, DownloadListener, DocReader.IDocOpenListener {
	private ExpandableListView listView;
	private SpeedF9Adapter adapter;
	private WebView webView;
    private UIProgressBar progressBar;
	private String windCode;
    private NavigationBar bar;
	private WebViewClient webViewClient;
	private WebChromeClient chromeClient;
	private DocReader reader;
	/**
	 * Last URL loaded by onRefreshUrl after placeholder substitution; asking for the same URL
	 * again loads nothing.
	 */
	private String lastUrl;
	/**
	 * Set when onRefreshUrl loads a new URL and cleared by the next onPageFinished, so back
	 * navigation never returns to pages from the previously selected item.
	 */
	boolean clearHistory = false;
	/**
	 * Whether the sidebar back button was enabled when this view was pushed; onPageFinished
	 * disables the button only when this is false.
	 */
	private boolean mOriginalNaviBarVisible;

	/**
	 * Runs onCreate itself with a null bundle, so constructing the view also builds the layout and
	 * starts the subscription; windCode is stored first because onCreate reads it.
	 */
	public SpeedF9View(Context context, String windCode) {
		super(context);
		this.windCode = windCode;
		this.onCreate(null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.navigationBar = WiAndroidAppDelegate.getMainController().navigationBar;
		this.setContentPage(R.layout.speed_f9_view);
		bar = (NavigationBar) navigationBar;
        // While the WebView has history, both interceptors consume the back press and go back one
        // page; when they return false the bar or sidebar handles back itself.
        bar.setIntercept(new NavigationBar.BackInterceptInterface(){
            @Override
            public boolean isIntercept() {
                boolean isIntercept = webView.canGoBack();
                if(isIntercept){
                    webView.goBack();
                }
                return isIntercept;
            }
        });
		WiAndroidAppDelegate.getMainController().sidebarView.setIntercept(new NavigationBar.BackInterceptInterface() {
            @Override
            public boolean isIntercept() {
                boolean isIntercept = webView.canGoBack();
                if (isIntercept) {
                    webView.goBack();
                }
                return isIntercept;
            }
        });

		// The action code depends on the security kind, checked in order: funds, then type 0, then
		// type 2 or ocean stock types; any other code submits nothing.
		String action = "";
		if (WindCodeType.isFund(windCode)) {
			action = "000200090003";
		} else if (WindCodeType.getSecurityTypeStr(windCode) == 0) {
			action = "000200010001";
		} else if (WindCodeType.getSecurityTypeStr(windCode) == 2
				|| SecType.isOceanStock(WindCodeType
				.getSecurityTypeStr(windCode))) {
			action = "000200020001";
		}
		if (!action.equals("")) {
			UserAction.getInstance().submitUserActionEx(action);
		}

		webViewClient = new WebViewClient () {
			@Override
			public void onPageFinished(WebView view, String url){
				closeProgressBar();
				super.onPageFinished(view, url);
				// History is cleared only after the new page has finished loading, so that page
				// becomes the only entry and canGoBack below is false.
				if(clearHistory) {
					webView.clearHistory();
					clearHistory = false;
				}
				// With history the sidebar back is enabled; without it, the button is disabled
				// only if it was disabled at push time, so an originally enabled button stays
				// enabled.
				if(webView.canGoBack()) {
					WiAndroidAppDelegate.getMainController().sidebarView.back.setEnabled(true);
				} else if(!mOriginalNaviBarVisible) {
					WiAndroidAppDelegate.getMainController().sidebarView.back.setEnabled(false);
				}
				System.out.println("onPageFinished");
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				showProgressBar();
				super.onPageStarted(view, url, favicon);
				System.out.println("onPageStarted");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				if(url.startsWith("mailto:")){
					url=url.substring(7,url.length());
				}
				// e-mail addresses open a send intent, everything else loads in the web view
				String check = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
				Pattern regex = Pattern.compile(check);
				Matcher matcher = regex.matcher(url);
				if(!matcher.matches()){
					view.loadUrl(url);
				}else {
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_EMAIL,	new String[] {url});
					sendIntent.putExtra(Intent.EXTRA_CC, "");
					sendIntent.putExtra(Intent.EXTRA_BCC, "");
					sendIntent.setType("text/plain");
					WiAndroidAppDelegate.getMainController().startActivity(sendIntent);
				}
				System.out.println("shouldOverrideUrlLoading");
				// Always reports the navigation as handled; non-address URLs were loaded
				// explicitly into this same view, so links never leave it.
				return true;
			}

			@Override
			public void onReceivedHttpAuthRequest(WebView view,
												  HttpAuthHandler handler, String host, String realm) {
				super.onReceivedHttpAuthRequest(view, handler, host, realm);
				System.out.println("onReceivedHttpAuthRequest");
			}
		};

		chromeClient = new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result)
			{
				// The dialog is shown and the JsResult confirmed at once, so the page script
				// continues without waiting for the button; returning true stops the WebView from
				// showing its own alert.
				AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
				System.out.println("onJsAlert");
				//默认中文文字
				builder.setMessage(message).setPositiveButton("确定", null);
				builder.setCancelable(false);
				AlertDialog dialog = builder.create();
				dialog.show();
				result.confirm();
				return true;
			}
		};

		this.listView = (ExpandableListView) this.findViewById(R.id.f9listview);
		this.webView = (WebView) this.findViewById(R.id.f9webview);
		// The main controller keeps this WebView until baseDispose sets its reference back to
		// null.
		WiAndroidAppDelegate.getMainController().webView = webView;
		this.webView.setWebViewClient(webViewClient);
		this.webView.requestFocusFromTouch();
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.setDownloadListener(this);
		this.webView.setWebChromeClient(chromeClient);
		this.adapter = new SpeedF9Adapter(this.getContext(), this);
		this.listView.setAdapter(adapter);
		this.listView.setGroupIndicator(null);
		this.listView.setOnChildClickListener(this);
		this.listView.setOnGroupClickListener(this);
		this.listView.setDivider(new ColorDrawable(0xff454545));
		this.listView.setChildDivider(new ColorDrawable(0xff454545));
		// This later call replaces the divider set just above, so children are drawn without a
		// divider.
		this.listView.setChildDivider(null);
		// Starts the type subscription for the code passed to the constructor.
		this.setWindCode(windCode);
	}

	public void showProgressBar() {
		// Created lazily on the first page start and reused for later pages.
		if(progressBar == null) {
			progressBar = new UIProgressBar(context);
		}
		progressBar.openProgressDialog();
	}

	public void closeProgressBar() {
		if(progressBar != null) {
			progressBar.closeProgress();
		}
	}

	public void onSpeedReconnect() {
		super.onSpeedReconnect();
		// After a reconnect the subscription is sent again for the same code.
		setWindCode(windCode);
	}

	@Override
	public void onPushViewEnd() {
		super.onPushViewEnd();
		// Taken after the push so onPageFinished can restore the sidebar back state this view
		// found.
		mOriginalNaviBarVisible = WiAndroidAppDelegate.getMainController().sidebarView.back.isEnabled();
	}

	/**
	 * 设置证券代码
	 * @param windCode
	 */
	public void setWindCode(String windCode) {
		// A null code falls back to a fixed default.
		if(windCode == null){
			windCode = "600000.SH";
		}
		// The previous code, if any, goes through Skin.FilterStateSubCode as the unsubscribe list
		// of the same request that subscribes the new code to DI_SECURITYTYPE; on the first call
		// that list is null.
		String[] unSub = null;
		if(this.windCode!=null)
			unSub = new String[]{this.windCode};
		this.windCode = windCode;
		String[] sub = new String[] {windCode};
		int[] subindicator = new int[] {Indicator.DI_SECURITYTYPE};
		Stock.SubscribeRequest(sub, Skin.FilterStateSubCode(unSub), subindicator,
				new NetCallerModel(""), this);
	}
	@Override
	public void onSubDataRecived(Vector items) throws Exception {

	}

	@Override
	public boolean onMaskDataReceived(Object data, int dataType)
			throws Exception {
		// Only the first quote is read, and a quote for another code is ignored; the method always
		// returns true.
		RealQuoteItem item = (RealQuoteItem) ((Vector) data).get(0);
		if (item.WindCode.equalsIgnoreCase(windCode) ) {
			WiAndroidAppDelegate.getMainController().sendMessage(this, item.SecType);
		}
		return true;
	}

	@Override
	public void baseDispose() {
		super.baseDispose();
        // The intercepts are removed so the shared bar and sidebar no longer reach this view's
        // WebView.
        bar.setIntercept(null);
        WiAndroidAppDelegate.getMainController().sidebarView.setIntercept(null);
        closeProgressBar();
        WiAndroidAppDelegate.getMainController().webView = null;
		cancelDoacOpen();
		// Sends a request with no new codes that unsubscribes the current code from
		// DI_SECURITYTYPE.
		Stock.SubscribeRequest(null,Skin.FilterStateSubCode(new String[]{windCode}), new int[]{Indicator.DI_SECURITYTYPE},
				new NetCallerModel(""), this);
	}

	@Override
	public void InvokeOnMainThread(int type) {
		// Index types map to group 2, type 1 to group 0, types 2 and 3 to group 1, and any other
		// type keeps group 0; e.g. type 3 selects group 1. All groups are then collapsed and the
		// selection reset to group 0 with no child.
		int group = 0;
		boolean isIndex = WFTType.isIndex(type);
		if(isIndex) {
			group = 2;
		} else if(type == 1) {
			group = 0;
		} else if(type == 2 || type == 3) {
			group = 1;
		}
		adapter.setGroupItem(group);
		for(int i=0; i<adapter.getGroupCount(); i++) {
			listView.collapseGroup(i);
		}
		adapter.setSelection(0, -1);
	}

	@Override
	public void InvokeOnMainThread(Object obj) {
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// The adapter's result is returned as the consumed flag for the click.
		return adapter.setSelection(groupPosition, childPosition);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// A group click passes -1 as the child position.
		return adapter.setSelection(groupPosition, -1);
	}

	/**
	 * 加载url地址
	 */
	@Override
	public void onRefreshUrl(String url) {
		// "#" means no page and is ignored.
		if(url.equals("#"))
			return;
		// Placeholders are replaced only when a session id exists; otherwise an error toast is
		// shown and nothing loads.
		if(SkyProcessor.getInstance() != null &&
				SkyProcessor.getInstance().getSkyClient() != null &&
				SkyProcessor.getInstance().getSkyClient().getSessionId() != null) {
			String sessionid = SkyProcessor.getInstance().getSkyClient().getSessionId();
			url = url.replace("#SESSION#", sessionid);
			url = url.replace("#WINDCODE#", windCode);
			// Keeps the text before the first dot, e.g. "600000.SH" becomes "600000".
			url = url.replace("#WINDCODENOEXTENSION#", windCode.substring(0,windCode.indexOf(".")));
			// Reselecting an item that resolves to the same URL keeps the current page and its
			// history.
			if(!url.equals(lastUrl)) {
				clearHistory = true;
				lastUrl = url;
				// keep the session id out of the output
				System.out.println(sessionid.isEmpty() ? url : url.replace(sessionid, "***"));
				webView.loadUrl(url);
			}
		} else {
			CToast.getInstance().show(getContext(), "网络异常,请稍后重试");
		}
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
								String contentDisposition, String mimetype, long contentLength) {
		// The header is split on ';', and a part holding "filename=" is split on '=', accepted
		// only with exactly two pieces and with quotes removed. For example, attachment;
		// filename="a%20b.pdf" gives a%20b.pdf, which is decoded to "a b.pdf". A later filename
		// part replaces an earlier one.
		if(contentDisposition != null && contentDisposition.contains("filename=")) {
			String[] contents = contentDisposition.split(";");
			String fileName = "";
			for(int i=0; i<contents.length; i++) {
				String part = contents[i];
				if(part.contains("filename=")) {
					String[] nameValue = part.split("=");
					if(nameValue.length==2) {
						fileName = nameValue[1].replaceAll("\"", "");
					}
				}
			}
			try {
				// If decoding fails, the undecoded name is kept.
				fileName = URLDecoder.decode(fileName, "UTF-8");
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				e.printStackTrace();
			}
			// Only the text after the last slash or backslash is kept, e.g. "x/../y.pdf" becomes
			// "y.pdf"; an empty name, "." or ".." ends the download here.
			fileName = baseName(fileName);
			if(fileName == null || "".equals(fileName) || ".".equals(fileName) || "..".equals(fileName)) {
				return;
			}

			// 下载文件
			if(reader ==null) {
				reader = new DocReader(getContext());
				reader.setDocOpenListener(this);
			} else {
				if(reader.isDownloading()) {
					reader.cancelDocOpen();
					Logger.getInstance().Write("cancel last open");
				}
			}
			// 会话只发给自己的服务器 (ServerList)
			if(url.indexOf("sessionid") == -1 && ServerList.getInstance().isServer(Uri.parse(url).getAuthority())) {
				url += "&wind.sessionid="
						+ SkyProcessor.getInstance().getSkyClient().getSessionId();
			}
			// mask the session id before logging
			Logger.getInstance().Write("url:" + url.replaceAll("(?i)(sessionid=)[^&]*", "$1***"));
			Logger.getInstance().Write("webKit:" + fileName);
			reader.open(url, fileName);
			System.out.println("onDownloadStart");
		}
	}

	private static String baseName(String name) {
		// With no separator, sep is -1 and the whole name is returned; a trailing separator gives
		// an empty string.
		int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return name.substring(sep + 1);
	}

	@Override
	public void openDocBegining() {
	}

	@Override
	public void openDocEnd() {
	}

	@Override
	public void openDocError(DocReader.DocOpenError e) {
		// A null error shows nothing; the message is copied into a final local for the runnable.
		if(e!=null) {
			final String msg = e.msg;
			((Activity) getContext()).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ToastTool.showToast(msg, 2000);
				}
			});
		}
	}
	@Override
	public void openProgress( final int progress) {
		((Activity) getContext()).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ToastTool.showToast("正在下载..."+progress+"%", 2000);
			}
		});
	}

	/**
	 * Cancels, detaches this listener and drops the reader, so the next download creates a new
	 * one.
	 */
	public void cancelDoacOpen() {
		if(reader !=null) {
			Logger.getInstance().Write("cancelDoacOpen");
			reader.cancelDocOpen();
			reader.removeDocOpenListener();
			reader = null;
		}
	}

	@Override
	public View getGestureView() {
		// Gestures are taken from the WebView.
		return webView;
	}
}
