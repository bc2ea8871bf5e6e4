/*
 * Hosts a web view that shows pages about one security and ties them to a quote subscription for
 * that code. setWindCode subscribes the security-type indicator and drops any previous code. When
 * a snapshot for the current code arrives, its type goes to the main controller's sendMessage with
 * this controller. InvokeOnMainThread(int) turns that type into a sector for F9ListAdapter, which
 * is built with this controller as its IUrlRefresh. onRefreshUrl fills a URL template with the
 * session and code and loads it. Downloads from the page go to a DocReader, and baseDispose undoes
 * the hooks and the subscription.
 */
package wind.android.activity.f9;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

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

import util.Logger;
import util.ToastTool;

import wind.adf.R;
import wind.android.activity.BaseHDActivity;
import wind.android.activity.speed.WindCodeType;
import wind.android.customview.NavigationBar;
import wind.android.tools.Skin;
import wind.android.util.DocReader;
import wind.app.WiAndroidAppDelegate;

public class F9ViewController extends BaseHDActivity implements ITcpDataReceiver,InvokeOnMainThreadListener,IUrlRefresh,
		DownloadListener,DocReader.IDocOpenListener {
	/**
	 * The main controller's webView points to this view until baseDispose sets it to null, and
	 * getGestureView returns it.
	 */
	private WebView f9WebView;
	/**
	 * Created on the first accepted download and dropped by cancelDoacOpen; a new download cancels
	 * one still running.
	 */
	private DocReader reader;

	public F9ViewController(Context childContext,String windCode) {
		super(childContext);
		
		this.navigationBar = WiAndroidAppDelegate.getMainController().navigationBar;
		setContentPage(R.layout.f9);
		
		bar = (NavigationBar)navigationBar;
		// Back presses step back through the page history first; returning true tells the bar that
		// the press was handled.
		this.bar.setIntercept(new NavigationBar.BackInterceptInterface() {
			
			@Override
			public boolean isIntercept() {
				boolean isIntercept = f9WebView.canGoBack();
				if(isIntercept) {
					f9WebView.goBack();
				}
				return isIntercept;
			}
		});
		// The sidebar gets the same back handling, so both routes behave alike.
		WiAndroidAppDelegate.getMainController().sidebarView.setIntercept(new NavigationBar.BackInterceptInterface() {
			
			@Override
			public boolean isIntercept() {
				boolean isIntercept = f9WebView.canGoBack();
				if(isIntercept) {
					f9WebView.goBack();
				}
				return isIntercept;
			}
		});
		
		// Codes that match none of the three cases leave the action empty, and then no user action
		// is submitted.
		String action = "";
		if(WindCodeType.isFund(windCode)){
			action = "000200090003";
		}
		else if(WindCodeType.getSecurityTypeStr(windCode) == 0){
			action = "000200010001";
		}
		else if(WindCodeType.getSecurityTypeStr(windCode) == 2|| SecType.isOceanStock(WindCodeType.getSecurityTypeStr(windCode))){
			action = "000200020001";
		}
		 if(!action.equals("")){
			 UserAction.getInstance().submitUserActionEx(action);	
		 }

		sectorList = (ListView) findViewById(R.id.f9_sector_list);
		f9WebView = (WebView) findViewById(R.id.f9_webview);
		WiAndroidAppDelegate.getMainController().webView = f9WebView;

		webViewClient=new WebViewClient() {

			 @Override
			 public void onPageFinished(WebView view, String url) 
			 {
				 F9ViewController.this.closeProgressBar();
				 
				 super.onPageFinished(view, url);
				 // onRefreshUrl sets clearHistory when a new sector URL loads, so once that page
				 // finishes, the back stack is emptied and back presses cannot return to an
				 // earlier sector's pages.
				 if (clearHistory) {
						f9WebView.clearHistory();
						clearHistory = false;
				 }
				 
				 System.out.println("onPageFinished");
			 }

			 @Override
			 public void onPageStarted(WebView view, String url,
			 Bitmap favicon) 
			 {
				 F9ViewController.this.showProgressBar();
				 super.onPageStarted(view, url, favicon);
				 
				 System.out.println("onPageStarted");
			 }

			 @Override
			 public boolean shouldOverrideUrlLoading(WebView view, String url){
				 if(url.startsWith("mailto:")){
					 url = url.substring(7, url.length());
					}
					
					String check = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
					Pattern regex = Pattern.compile(check);  
					Matcher matcher = regex.matcher(url);  
					
					if(!matcher.matches()){
						view.loadUrl(url);  
					}else{
						 Intent sendIntent = new Intent(Intent.ACTION_SEND);
						 sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {url});
						 sendIntent.putExtra(Intent.EXTRA_CC, "");
						 sendIntent.putExtra(Intent.EXTRA_BCC, "");
						 sendIntent.setType("text/plain");
						 WiAndroidAppDelegate.getMainController().startActivity(sendIntent);
					}
					System.out.println("shouldOverrideUrlLoading");
					// Always true, because every URL is handled here, either loaded explicitly or
					// handed to the mail intent.
					return true;
			 }
			 @Override
			 public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
				 super.onReceivedHttpAuthRequest(view, handler, host, realm);
				 System.out.println("onReceivedHttpAuthRequest");
			 }
		};
		chromeClient = new WebChromeClient(){

			//Override JavaScript's alert()
			@Override  
			public boolean onJsAlert(WebView view, String url, String message,  
			final JsResult result)  
			{  
				// The alert becomes a native dialog that cannot be cancelled; result.confirm()
				// runs at once, so the page script goes on without waiting for the button.
				AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());  
				System.out.println("onJsAlert");
				builder.setMessage(message).setPositiveButton("确定",null );
				builder.setCancelable(false);  
				AlertDialog dialog=builder.create();
				dialog.show();
				result.confirm();
				return true;
			}
		};
		f9WebView.setWebViewClient(webViewClient);
		f9WebView.requestFocusFromTouch();
		f9WebView.getSettings().setJavaScriptEnabled(true);
		f9WebView.setDownloadListener(this);
		f9WebView.setWebChromeClient(chromeClient);
		adapter = new F9ListAdapter(this);
		sectorList.setAdapter(adapter);
		sectorList.setDivider(null);
		// Runs last, so the web view and adapter already exist when subscription data starts to
		// arrive.
		InitialUrl(windCode);
	}

	@Override
	public void onPushViewEnd() {
		super.onPushViewEnd();
	}
	
	@Override
	public void onSpeedReconnect() {
		super.onSpeedReconnect();
		// Because windCode is already set, setWindCode sends the same code as both the unsubscribe
		// and the subscribe entry.
		this.InitialUrl(this.windCode);
	}
	

	private void InitialUrl(String windCode) {
		if (windCode == null)
			setWindCode(600000 + ".SH");
		else
			setWindCode(windCode);
	}

	
	private String windCode;

	public void setWindCode(String windCode) {
		// One request swaps subscriptions: the previous code, if any, goes through
		// Skin.FilterStateSubCode as the unsubscribe list, and the new code is subscribed, both
		// for the security-type indicator only. On the first call unSub is null.
		NetCallerModel mCaller = new NetCallerModel("");
		String[] unSub = null;
		if(this.windCode != null)
		{
			unSub = new String[] {this.windCode};
		}
		this.windCode = windCode;

		String[] sub = new String[] {windCode};
		int[] subindicator = new int[] { Indicator.DI_SECURITYTYPE };
		Stock.SubscribeRequest(sub, Skin.FilterStateSubCode(unSub), subindicator, mCaller, this);
	}
	
	@Override
	public boolean onMaskDataReceived(Object data, int indicator)
			throws Exception {
		// Only the first quote item of each snapshot is checked.
		Vector receivedRealQuoteItems =(Vector) data ;
		
		RealQuoteItem realItem = (RealQuoteItem)receivedRealQuoteItems.get(0);
		// every subscriber gets every snapshot: only this page's code picks the menu
		if (realItem.WindCode.equalsIgnoreCase(windCode))
			WiAndroidAppDelegate.getMainController().sendMessage(F9ViewController.this, realItem.SecType);
		return true;
	}

	@Override
	public void onSubDataRecived(Vector items) throws Exception {

	}

	private ListView sectorList;

	private NavigationBar bar;
	private F9ListAdapter adapter;

	@Override
	public void InvokeOnMainThread(int sectype) {
		// Maps the security type to a sector: index types give 2, type 1 gives 0, types 2 and 3
		// give 1, and any other type keeps 0. For example, a sectype of 3 that is not an index
		// gives sector 1.
		int type = 0;
		boolean isIndex=WFTType.isIndex(sectype);
		if(isIndex)
			type = 2;
		else{
			if (sectype == 1) {
				type = 0;
			} else if (sectype == 2
					|| sectype == 3) {
				type = 1;
			} 
		}
		// The selection goes back to the first item before the sector changes; then the list
		// redraws and the first item's URL is requested.
		adapter.setSelection(0);
		adapter.setSector(type);
		adapter.notifyDataSetChanged();
		adapter.refreshUrl(0);
	}

	@Override
	public void InvokeOnMainThread(Object data) {

	}

	private String lastUrl = "";
	boolean clearHistory = false;

	@Override
	public void onRefreshUrl(String url) {
		// "#" marks an entry with no page and is ignored.
		if (!url.equals("#")) {
			// Without a session the URL cannot be built
			if (SkyProcessor.getInstance() == null
					|| SkyProcessor.getInstance().getSkyClient() == null) {
				return;
			}
			String session = SkyProcessor.getInstance().getSkyClient()
					.getSessionId();
			if (session == null) {
				return;
			}

			// For 600000.SH, #WINDCODE# becomes 600000.SH and #WINDCODENOEXTENSION# becomes
			// 600000; the first token is not a substring of the second, so the order of
			// replacement does no harm.
			String finalUrl = url.replace("#SESSION#", session).replace(
					"#WINDCODE#", windCode).replace("#WINDCODENOEXTENSION#",
					windCode.substring(0, windCode.indexOf(".")));
			// Reloading only when the filled URL changes keeps repeated refreshes, for example
			// after a reconnect, from resetting the page and its history.
			if (!finalUrl.equals(lastUrl)) {
				clearHistory = true;
				lastUrl = finalUrl;
				System.out.println(url);
				f9WebView.loadUrl(finalUrl);
			}
		}
	}

	@Override
	public void baseDispose() {
		// Removes both back hooks and the shared web view reference, stops any document download,
		// then unsubscribes the current code by sending a null subscribe list.
		bar.setIntercept(null);
		WiAndroidAppDelegate.getMainController().sidebarView.setIntercept(null);
		closeProgressBar();
		WiAndroidAppDelegate.getMainController().webView = null;
		super.baseDispose();
		cancelDoacOpen();
		System.out.println("baseDispose");
		Stock.SubscribeRequest(null, Skin.FilterStateSubCode(new String[] {this.windCode}), new int[] { Indicator.DI_SECURITYTYPE },
				new NetCallerModel(""), F9ViewController.this);
		
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {	
		// Only responses whose Content-Disposition has a filename= parameter are opened; all
		// others are ignored.
		if(contentDisposition != null && contentDisposition.contains("filename="))
		{
			String[] contents = contentDisposition.split(";");
			String fileName = "";
			for(int i =0; i < contents.length ; i++)
			{
				String part = contents[i];
				if(part.contains("filename="))
				{
					// A part that does not split into exactly two pieces leaves fileName as it
					// was, and the last valid filename= part wins. For example, attachment;
					// filename="a%20b.pdf" gives a%20b.pdf, which is decoded below to a b.pdf.
					String[] nameValue = part.split("=");
					if(nameValue.length == 2)
					{
						fileName = nameValue[1].replaceAll("\"", "");
					}
				}
			}
			try {
				// If decoding fails, the raw name is kept.
				fileName = URLDecoder.decode(fileName, "UTF-8");
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				e.printStackTrace();
			}
			// Anything up to the last / or \ is dropped, so only the final path segment is kept; a
			// name that ends up empty, . or .. stops the download.
			fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
			if(fileName == null || "".equals(fileName) || ".".equals(fileName) || "..".equals(fileName))
			{
				return;
			}
			if(reader == null)
			{
				reader = new DocReader(getContext());
				reader.setDocOpenListener(this);
			}else if(reader.isDownloading()){
				reader.cancelDocOpen();
				Logger.getInstance().Write("cancel last open");
			}
			Logger.getInstance().Write("url:"+url);
			// 会话只发给自己的服务器 (ServerList)
			if(url.indexOf("sessionid") == -1 && ServerList.getInstance().isServer(Uri.parse(url).getAuthority()))
				url += "&wind.sessionid="+ SkyProcessor.getInstance().getSkyClient().getSessionId() ;
			Logger.getInstance().Write("webKit:"+fileName);

			reader.open(url, fileName);
			
			System.out.println("onDownloadStart");
		}
	}

	@Override
	public void openDocBegining() {
	}

	@Override
	public void openDocEnd() {
		
	}

	@Override
	public void openDocError(DocReader.DocOpenError e) {
		// runOnUiThread posts the toast to the UI thread, so this callback can be invoked from any
		// thread.
		if(e != null)
		{
			String msg =e.msg;
			((Activity) this.getContext()).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					ToastTool.showToast(msg, 2000);
				}
			});
		}
	}

	@Override
	public void openProgress(final int progress) {
		((Activity) this.getContext()).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Each progress report shows a new two-second toast with the percentage.
				ToastTool.showToast("正在下载..."+progress+"%", 2000);
			}
		});
	}
	private WebViewClient webViewClient;
	private WebChromeClient chromeClient;

	private boolean mOriginalNaviBarVisible;

	/**
	 * Cancels any running download and detaches this listener before dropping the reader, so no
	 * callbacks reach a disposed page; with no reader it does nothing.
	 */
	public void cancelDoacOpen()
	{
		if(reader != null)
		{
			Logger.getInstance().Write("cancelDoacOpen");

			reader.cancelDocOpen();
			reader.removeDocOpenListener();
			reader = null;
		}
	}

	@Override
	public View getGestureView() {
		return f9WebView;
	}
	
}
