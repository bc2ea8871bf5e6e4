/*
 * Runs the tablet app's main screen. It sets up the layout, the local database, the tab bar and
 * the sidebar, then puts one root view per tab onto a view stack through pushView and popView.
 * Network replies (news sections, the upgrade check, session kick-out, registration) come in on
 * listener callbacks and hand work to the UI by calling sendMessage with an integer tag, which
 * InvokeOnMainThread later switches on. Login and option state is shared through static Skin and
 * StoreData fields and through DBBase key-values such as toolbar_record, preCommandID and the
 * stored login names.
 */
package wind.app;

import activity.BaseActivity;
import activity.MainUIActivity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import business.SkyNews;
import business.SkyRegister;
import business.Upgrade;

import controller.StackController;

import data.StoreData;
import data.network.HttpCallbackData;
import data.network.SkyCallbackData;
import data.network.UpgradeResData;

import database.DBBase;

import datamodel.ViewStackModel;
import datamodel.WindConfig;
import datamodel.network.CommonFunc;
import datamodel.network.TimeCalculate;
import datamodel.sky.responseMod.SkyNewsResponse;
import datamodel.sky.responseMod.SkyRegisterResponse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import listener.IHttpDataListener;
import listener.ISkyDataListener;
import listener.ITcpListener;
import listener.InvokeOnMainThreadListener;

import network.SkyProcessor;
import network.TcpProcessor;
import network.model.NetCallerModel;

import org.xmlpull.v1.XmlPullParserException;

import ui.UIAlertView;
import ui.screen.UIScreen;

import util.Logger;
import util.MD5;
import util.StringUtils;
import util.ToastTool;

import wind.android.activity.BaseHDActivity;
import wind.android.activity.LogoActivity;
import wind.android.activity.f9.SpeedF9View;
import wind.android.activity.market.MarketView;
import wind.android.activity.news.NewsViewController;
import wind.android.activity.optionalstock.OptionalStockActivity;
import wind.android.activity.optionalstock.OptionalStockEdit;
import wind.android.activity.optionalstock.OptionalStockInit;
import wind.android.activity.research.ResearchViewController;
import wind.android.customview.NavigationBar;
import wind.android.listener.OnOptionalStockInitListener;
import wind.android.model.NewsTopicModel;
import wind.android.tools.Skin;
import wind.android.ui.BottomToolView;
import wind.android.ui.CustomTabView;
import wind.android.ui.SidebarView;
import wind.android.util.DocReader;
import wind.android.util.XmlAssist;

/**
 * One instance serves as the listener for the TCP processor, the tab bar, HTTP and Sky replies,
 * stock-list loading and its own alert buttons, so all of those callbacks land here.
 */
public class WiAndroidAppDelegate extends MainUIActivity implements
		ISkyDataListener, InvokeOnMainThreadListener, CustomTabView.ICustomTabClickListener,
		IHttpDataListener, OnOptionalStockInitListener, ITcpListener,
		android.content.DialogInterface.OnClickListener {

	/**
	 * Filled by OnSkyCallback from the parsed news-section XML and mirrored into Skin.topicList;
	 * null until the first reply arrives.
	 */
	public static ArrayList<NewsTopicModel> newsSectionList;

	public CustomTabView tabBar;
	private BottomToolView bottomView;
	private OptionalStockInit stockInit;
	private OptionalStockEdit stockEdit;
	public SidebarView sidebarView;
	/**
	 * Ids of toolbar items the user has already opened, loaded from the toolbar_record key by
	 * getToolBarRecord and extended by saveToolBarRecord.
	 */
	private List<String> toolRecordList;
	private int preTabId = 0;
	/**
	 * Read only by loginForAuthoried; any value other than 1 opens the login with true.
	 */
	private int TABSTATE = -1;// 1.未登录 2.无权限

	/**
	 * When set and able to go back, the back key steps through its history before anything else
	 * sees the key.
	 */
	public WebView webView;
	/**
	 * Right-hand popup; while it is visible, dispatchKeyEvent and dispatchTouchEvent intercept
	 * back presses and taps outside it.
	 */
	public LinearLayout ppw;
	public LinearLayout leftPopWindow;
	private String modelName;

	/**
	 * Upgrade URL and prompt text are written by OnHttpCallback and read later by the tag-101
	 * dialog and update(); lastProgress lets updateProgressNotify skip repeated percentages.
	 */
	String updateUrl;
	String updataTip;
	int updateProgress;
	int lastProgress;

	/**
	 * Set in init, so getMainController returns null before init has run.
	 */
	private static WiAndroidAppDelegate main;

	/**
	 * touchEvent compares the selected tab text against these exact strings, and the order they
	 * are added in loginSucesess and goToPrePage fixes the tab index stored under preCommandID.
	 */
	private static String HEAD_OPTIONAL_STOCK = "自选股";
	private static String HEAD_NEWS = "新闻资讯";
	private static String HEAD_MARKET = "市场行情";
	private static String HEAD_DEPTH_INFO = "深度资料";
	private static String HEAD_REPORT = "研究报告";

	public static WiAndroidAppDelegate getMainController() {
		return main;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered before super.onCreate, so the TCP processor already has this listener when
		// the superclass setup runs.
		TcpProcessor.getInstance().setTcpListener(this);
		super.onCreate(savedInstanceState);
		// setContentView happens in init, so these lookups after super.onCreate rely on the layout
		// already being in place.
		ppw = (LinearLayout) findViewById(R.id.main_pop);
		ppw.setVisibility(View.GONE);
		// Returning true consumes every touch on the popup, so taps never reach the views
		// underneath it.
		ppw.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		leftPopWindow = (LinearLayout) findViewById(R.id.main_left_pop);
		leftPopWindow.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// The database has to be open before getToolBarRecord below reads toolbar_record from it.
		createOrOpenDatabase();

		// The logo view is the first entry on the stack; the tabs are filled in later by
		// loginSucesess or goToPrePage.
		pushView(new LogoActivity(this));
		getToolBarRecord();

	}

	@Override
	protected void init() {
		isNeedResetNav = false;
		// Only the release string's prefix is checked, so "4.0.3" sets the flag and "5.0" does
		// not. The flag changes the button labels in showAlertView and which button onClick treats
		// as confirm.
		if (Build.VERSION.RELEASE.startsWith("4")) {
			IS_VERSION_FOUTH = true;
		}

		main = this;

		UIScreen.getMainScreen(this);
		StoreData.screenWidth = UIScreen.screenWidth;
		StoreData.screenHeight = UIScreen.screenHeight;
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		StoreData.deviceID = telephonyManager.getDeviceId();
		StoreData.simState = telephonyManager.getSimState();
		StoreData.deviceName = Build.MODEL;

		Logger.getInstance().Write(
				"版本号：" + getConfig().getVersion()
						+ getConfig().getLastVersion());

		Logger.getInstance().Write(
				"分辨率：" + StoreData.screenWidth + " " + StoreData.screenHeight);

		// Android requires window features to be requested before setContentView, so this call
		// must stay above it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.main_ui_hd);
		container = (RelativeLayout) findViewById(R.id.main_body);
		bottomView = (BottomToolView) findViewById(R.id.bottomView);
		sidebarView = (SidebarView) findViewById(R.id.sidebarView);
		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		navigationBar.setTitle("Wind");
		toolBarLayout = (RelativeLayout) findViewById(R.id.main_bottom);

		// These superclass fields are what pushView and popView work with, so they must be set
		// before the first push.
		mainController = this;
		stackController = StackController.getInstance();
		viewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		this.tabBar = (CustomTabView) findViewById(R.id.tabBar);
		this.tabBar.setTabClickListener(this);
		// 友盟
		com.mobclick.android.MobclickAgent.update(this);
		com.mobclick.android.MobclickAgent.onError(this);
		com.mobclick.android.MobclickAgent.updateOnlineConfig(this);

		// The reply arrives in OnHttpCallback.
		checkUpgrade();

	}

	/**
	 * Clears the stack and pushes the root view for the selected tab; tab text that matches none
	 * of the constants pushes nothing. Both arguments are ignored, and onTabClick passes nulls.
	 */
	public void touchEvent(View sender, MotionEvent event) {
		popAllView();
		// Remembered so updateStateInfo can name the tab in the bottom status line.
		modelName = tabBar.getSelectedItem();
		TimeCalculate.getInstance();
		updateStateInfo(TimeCalculate.getFormatTime("HH:mm"));
		String item = tabBar.getSelectedItem();
		if (item.equals(HEAD_OPTIONAL_STOCK)) {
			pushView(new OptionalStockActivity(this));
		} else if (item.equals(HEAD_MARKET)) {
		 pushView(new MarketView(this));
		} else if (item.equals(HEAD_NEWS)) {
			pushView(new NewsViewController(this));
		} else if (item.equals(HEAD_DEPTH_INFO)) {
			pushView(new SpeedF9View(this, null));
		} else if (item.equals(HEAD_REPORT)) {
			pushView(new ResearchViewController(this));
		}
	}

	@Override
	public void pushView(BaseActivity targetActivity) {
		sidebarView.hidePopWindow();
		sidebarView.removeItems();
		closeInputMethod();

		super.pushView(targetActivity);
		if (stackController.getStackSize() > 1) {
			sidebarView.back.setEnabled(true);
		} else {
			sidebarView.back.setEnabled(false);
		}
	}

	@Override
	public void popView(boolean isKeyBack) {
		closeInputMethod();
		// Moving focus onto the decor view takes it away from any text field in the view that is
		// about to be popped.
		View view = MainUIActivity.getMainController().getWindow()
				.getDecorView();
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();

		super.popView(isKeyBack);

		if (stackController.getStackSize() > 1) {
			sidebarView.back.setEnabled(true);
		} else {
			sidebarView.back.setEnabled(false);
		}
	}

	/**
	 * Returns the number of decimal places for a price: 3 when windCode contains a match of
	 * Skin.p_LO_Strock_JJ (find, so a partial match is enough), otherwise 2.
	 */
	public static int PricseXaioShuNumber(String windCode) {
		 if (Skin.p_LO_Strock_JJ.matcher(windCode).find()) // 深圳基金
			return 3;
		else
			return 2;

	}

	@Override
	public void OnSkyCallback(SkyCallbackData data) {
		try {
			SkyNewsResponse res = (SkyNewsResponse) data.data.get(0);
			newsSectionList = (ArrayList<NewsTopicModel>) XmlAssist
					.TopicXmlParse(new String(res.a_bytes));
			Skin.topicList = newsSectionList;
			this.sendMessage(this, 0);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public int getPrecommandId() {
		return 0;
	}

	public void mainTouchEvent(View view, Object object) {

	}

	/**
	 * 初始化数据库
	 * */
	private void createOrOpenDatabase() {
		try {
			DBBase.getInstance().createOrOpenDatabase("WindStockHD");
			if (DBBase.getInstance().getVersion() == 0)
				DBBase.getInstance().setVersion(1);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			DBBase.getInstance().setContext(this);
		}
	}

	/**
	 * 判断是否首次用户操作toolbar
	 */
	public boolean isFirstIn(String id) {
		boolean isFirst = true;

		if (toolRecordList == null || toolRecordList.size() == 0) {
			saveToolBarRecord(id);
		} else {
			if (toolRecordList.indexOf(id) == -1) {
				saveToolBarRecord(id);
			} else {
				isFirst = false;
			}
		}
		return isFirst;
	}

	/**
	 * 保存用户操作toolbar记录
	 */
	public void saveToolBarRecord(String acitvityid) {
		if (toolRecordList != null) {
			toolRecordList.add(acitvityid);
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < toolRecordList.size(); i++) {
			sb.append(toolRecordList.get(i) + ",");
		}
		DBBase.getInstance().updateKeyValue("toolbar_record", sb.toString());
	}

	/**
	 * 获取用户操作toolbar记录
	 */
	public void getToolBarRecord() {
		if (toolRecordList == null) {
			toolRecordList = new ArrayList<String>();
		} else {
			toolRecordList.clear();
		}
		try {
			String toolbars = DBBase.getInstance().getKeyValue("toolbar_record");
			if (toolbars != null) {
				String toolstr[] = toolbars.split(",");
				for (int i = 0; i < toolstr.length; i++) {
					toolRecordList.add(toolstr[i]);
				}
			}

		} catch (Exception e) {

		}
	}

	/**
	 * 更新底部更新状态
	 * 
	 * @param time
	 */
	public void updateStateInfo(String time) {
		if (time != null && modelName != null) {
			StringBuffer sb = new StringBuffer();
			sb.append(time).append(" ").append(modelName).append("已更新");

			bottomView.setUpdateInfo(sb.toString());
		}
	}

	/**
	 * On key down the back key is handled in a fixed order (right popup, then left popup, then web
	 * history), and only the first match acts. Returning false keeps the key from super, while
	 * other keys and ACTION_UP pass through.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			if (ppw.getVisibility() == View.VISIBLE
					&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				((NavigationBar)navigationBar).popView();
				return false;
			} else if (leftPopWindow.getVisibility() == View.VISIBLE
					&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				sidebarView.hidePopWindow();
				return false;
			} else if (webView != null && webView.canGoBack()
					&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				webView.goBack();
				return false;
			}
			break;
		case KeyEvent.ACTION_UP:
			break;
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * The right popup is 320dp wide at the screen's right edge, and a down-touch to its left
	 * closes it: on a 1280px screen at density 1, x at or below 960 closes it. The left popup
	 * closes for x at or beyond 355dp, or for y strictly between 45 and 80 raw pixels, which are
	 * not converted from dp.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (ppw.getVisibility() == View.VISIBLE
					&& ev.getX() <= StoreData.screenWidth
							- StringUtils.dipToPx(320)) {
				((NavigationBar)navigationBar).popRemoveAll();
				return false;
			} else if (leftPopWindow.getVisibility() == View.VISIBLE) {
				if (ev.getX() >= StringUtils.dipToPx(355)) {
					sidebarView.hidePopWindow();
					return false;
				} else if (ev.getY() > 45 && ev.getY() < 80) {
					sidebarView.hidePopWindow();
					return false;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/*
	 * 全屏模式支持
	 */
	public void hideHead(boolean isHiden) {
		if (isHiden) {
			navigationBar.setVisibility(View.GONE);
			tabBar.setVisibility(View.GONE);
			sidebarView.setVisibility(View.GONE);
		} else {
			navigationBar.setVisibility(View.VISIBLE);
			tabBar.setVisibility(View.VISIBLE);
			sidebarView.setVisibility(View.VISIBLE);
		}
	}

	public void hideBottom(boolean isHiden) {
		if (isHiden) {
			bottomView.setVisibility(View.GONE);
		} else {
			bottomView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Tab index restored by goToPrePage from the preCommandID key.
	 */
	private int prePage;

	/**
	 * Fills the tabs in the same order as the title constants, selects index 0 and clears the
	 * right-hand popup stack.
	 */
	public void loginSucesess(int LoginState) {
		super.loginSucesess(LoginState);
		

		Vector<String> optionList = new Vector<String>();

		optionList.add(HEAD_OPTIONAL_STOCK);
		optionList.add(HEAD_NEWS);
		optionList.add(HEAD_MARKET);
		optionList.add(HEAD_DEPTH_INFO);
		optionList.add(HEAD_REPORT);

		this.tabBar.addItem(optionList);
		this.tabBar.setIndex(0, true);
		((NavigationBar)navigationBar).popRemoveAll();
	}

	/**
	 * Reads the tab index that exitApp saved. Null or empty gives 0, and an index past the list
	 * also falls back to 0: "7" selects the first tab, "2" selects the market tab. A non-numeric
	 * value throws from Integer.valueOf, since nothing here catches it.
	 */
	public void goToPrePage() {
		/* 返回首次进入的界面 */
		String preID = DBBase.getInstance().getKeyValue("preCommandID");
		if (preID == null || preID.equals("")) {
			prePage = 0;
		} else {
			prePage = Integer.valueOf(preID);
		}

		hideHead(false);
		hideBottom(false);
		sidebarView.setVisibility(View.VISIBLE);
		Vector<String> optionList = new Vector<String>();
		optionList.add(HEAD_OPTIONAL_STOCK);
		optionList.add(HEAD_NEWS);
		optionList.add(HEAD_MARKET);
		optionList.add(HEAD_DEPTH_INFO);
		optionList.add(HEAD_REPORT);

		this.tabBar.addItem(optionList);

		if (prePage >= optionList.size()) {
			this.tabBar.setIndexNoAnim(0);
		} else {
			this.tabBar.setIndexNoAnim(prePage);
		}
		// 查新闻栏目id
		SkyNews.newsSectionList(15, new NetCallerModel(""), this);
	}

	/**
	 * 检查软件是否需要升级
	 */
	private void checkUpgrade() {
		Upgrade.UpgradeRequest(getConfig().getTerminalType(),
				getConfig().getSoftWareType(), getConfig().getVersion(), this);
	}

	@Override
	public void OnHttpCallback(HttpCallbackData data) {
		if (data.requestID == Upgrade.REQUEST_ID) {
			UpgradeResData res = (UpgradeResData) data.data.get(0);
			if (res.flag != 0) {
				updateUrl = res.url;
				updataTip = res.info;
				if (updataTip == null || updataTip.equals(""))
					updataTip = "软件有新的版本 是否立即升级";
				sendMessage(this, 101);
			}
		}
	}

	/**
	 * 升级方法
	 */
	protected void update() {
		new Thread(new Runnable() {
			public void run() {
				try {
					URL url = new URL(updateUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(5 * 1000); // 设置超时时间
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					// Kept in the app's own cache, where no other app can swap it before the
					// install; DocReader's provider hands it to the installer.
					File file = new File(getCacheDir(), "doc/windHD.apk");
					file.getParentFile().mkdirs();
					FileOutputStream fos = new FileOutputStream(file);
					BufferedInputStream bis = new BufferedInputStream(is);
					if (!readSDCard(length)) {
						sendMessage(WiAndroidAppDelegate.this, 103);
					} else {
						byte[] buffer = new byte[1024];
						int len = 0;
						int count = 0;
						// Reads in 1024-byte chunks while at least 1024 bytes remain, then reads
						// the remainder into an array of exactly that size. With length 10240,
						// after three chunks the progress is 3072*100/10240 = 30.
						while (len < length) {
							if ((length - len) >= 1024) {
								count = is.read(buffer);
								len += count;
								fos.write(buffer, 0, count);
								updateProgress = len * 100 / length;
								updateProgressNotify(updateProgress);
								Thread.sleep(1);
							} else {
								byte[] rest = new byte[length - len];
								count = is.read(rest);
								len += count;
								fos.write(rest, 0, count);
								updateProgress = len / length;
								// Reporting 100 cancels the progress notification rather than
								// posting a new one.
								updateProgressNotify(100);
							}
						}
						fos.close();
						bis.close();
						is.close();
						openFile(file);
					}
				} catch (Exception e) {
					sendMessage(WiAndroidAppDelegate.this, 102);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 更新进度消息通知
	 * 
	 * @param percent
	 */
	public void updateProgressNotify(int percent) {
		if (percent == 100) {
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(0);
		} else {
			if (lastProgress != percent) {
				lastProgress = percent;
				Notification notification = new Notification();
				notification.icon = R.drawable.icon;
				notification.defaults = Notification.DEFAULT_LIGHTS;
				notification.when = System.currentTimeMillis();
				PendingIntent contentIntent = PendingIntent.getActivity(this,
						0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(this, "股票专家HD正在更新....",
						"当前已经下载..." + percent + "%", contentIntent);
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.notify(0, notification);
			}
		}

	}

	/*
	 * 安装升级包
	 */
	private void openFile(File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("content://" + DocReader.Provider.AUTHORITY + "/" + file.getName()),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Returns true only when external storage is mounted and its free bytes are strictly more than
	 * twice the content length: a 10 MB package needs more than 20 MB free. Otherwise it returns
	 * false.
	 */
	private boolean readSDCard(int contentLength) {
		// 得到当前外部存储设备的状态 （SD卡是否可用）
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// 获取SD卡的目录
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			long size = blockSize * availCount;
			if (size > (contentLength * 2)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	@Override
	public WindConfig getConfig() {
		if (windConfig == null) {
			windConfig = new WindConfig() {
				public String getVersion() {
					return "4.1.1";
				}

				public String getTerminalType() {
					return "210";
				}

				String TerminalFlag = "WWT.HD_Android";

				public String getTerminalFlag() {
					return TerminalFlag;
				}

				String projectName = "WindInvesterHD";

				public String getProjectName() {
					return projectName;
				}

				@Override
				public String getSoftWareType() {
					return "6.3.1";
				}

				@Override
				public int getLoginModel() {
					return 3;
				}

				@Override
				public String getLastVersion() {
					String lastVersion = ".";
					String content = new String(CommonFunc
							.readFromAssets("lastversion"));
					if (content != null && !content.equals("")) {
						lastVersion += content.substring(
								content.indexOf("#") + 1, content.indexOf("\r"));
					}
					return lastVersion;
				}

				@Override
				public List<String> getProductRights() {
					List<String> list = new ArrayList<String>();
					list.add("F_MobileReport");
					list.add("F_MobileF9");
					return list;
				}

				@Override
				public String getLogInfo() {
					return null;
				}

			};

		}
		return windConfig;
	}

	/**
	 * The selected tab index is saved under preCommandID before the database is closed, because
	 * goToPrePage reads it on the next start. The process is then killed outright.
	 */
	public void exitApp() {
		super.exitApp();
		Logger.getInstance().Write(
				"分辨率：" + StoreData.screenWidth + " " + StoreData.screenHeight
						+ UIScreen.density);
		DBBase.getInstance().updateKeyValue("preCommandID",
				tabBar.getSelectedIndex() + "");
		this.finish();
		DBBase.getInstance().close();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onSkySessionUpdate() {
		super.onSkySessionUpdate();
		this.sendMessage(this, 99);
	}

	/**
	 * Clears Skin login state and logs in again with the stored anonymous name and the MD5 of an
	 * empty string. The "____anonymous" placeholder requests a fresh anonymous account and stores
	 * its name. Success loads the optional stock list and calls loginSucesess(2); failure sends
	 * the return code as a message tag. The stored login name and password are blanked in every
	 * case, even when no anonymous name exists.
	 */
	public void exitLogin() {
		String anonymousPassword = new MD5().getMD5ofStr("");
		String anonymousLoginName = DBBase.getInstance().getKeyValue(
				"_anonymousLoginName");
		Skin.loginAuthData = null;
		Skin.currentIndex = 0;
		Skin.currentOptionalGroup = null;
		Skin.optionalGroupList = null;
		if (anonymousLoginName != null) {
			if (anonymousLoginName.equals("____anonymous")) {
				int ret = SkyRegister.anonymousLogin();
				if (ret == 0) {
					anonymousLoginName = SkyRegister.getAnonymousLoginName();
					DBBase.getInstance().updateKeyValue(
							"_anonymousLoginName", anonymousLoginName);
					Skin.loginUserName = anonymousLoginName;
					Skin.loginPassword = anonymousPassword;
					if (SkyRegister.getAuthData() != null)
						Skin.loginAuthData = SkyProcessor.getInstance()
								.getSkyClient().getAuthdata();
					getOptionalStockList();
					getMainController().loginSucesess(2);
				} else {
					sendMessage(this, ret);
				}
			} else {
				int ret = SkyRegister.loginServer(anonymousLoginName,
						anonymousPassword);
				if (ret == 0) {
					Skin.loginUserName = anonymousLoginName;
					Skin.loginPassword = anonymousPassword;
					if (SkyRegister.getAuthData() != null)
						Skin.loginAuthData = SkyProcessor.getInstance()
								.getSkyClient().getAuthdata();
					getOptionalStockList();
					getMainController().loginSucesess(2);
				} else {
					sendMessage(this, ret);
				}
			}
		}
		DBBase.getInstance().updateKeyValue("_loginName", "");
		DBBase.getInstance().updateKeyValue("_loginPassword", "");
	}

	/**
	 * Unlike exitLogin, the anonymous re-login here neither loads the stock list nor calls
	 * loginSucesess, and login failures are ignored.
	 */
	public void exitValidLogin() {
		String anonymousPassword = new MD5().getMD5ofStr("");
		String anonymousLoginName = DBBase.getInstance().getKeyValue(
				"_anonymousLoginName");
		Skin.isAuthedLogin = false;
		anonymousLogin(anonymousLoginName, anonymousPassword);
		DBBase.getInstance().updateKeyValue("_loginName", "");
		DBBase.getInstance().updateKeyValue("_loginPassword", "");
	}

	private void anonymousLogin(String anonymousLoginName,
			String anonymousPassword) {
		Skin.loginAuthData = null;
		Skin.currentIndex = 0;
		Skin.currentOptionalGroup = null;
		Skin.optionalGroupList = null;
		Skin.isAuthedLogin = false;
		if (anonymousLoginName != null) {
			if (anonymousLoginName.equals("____anonymous")) {
				int ret = SkyRegister.anonymousLogin();
				if (ret == 0) {
					anonymousLoginName = SkyRegister.getAnonymousLoginName();
					DBBase.getInstance().updateKeyValue(
							"_anonymousLoginName", anonymousLoginName);
					Skin.loginUserName = anonymousLoginName;
					Skin.loginPassword = anonymousPassword;
					Skin.isAuthedLogin = false;
					if (SkyRegister.getAuthData() != null)
						Skin.loginAuthData = SkyProcessor.getInstance()
								.getSkyClient().getAuthdata();
				}
			} else {
				int ret = SkyRegister.loginServer(anonymousLoginName,
						anonymousPassword);
				if (ret == 0) {
					Skin.loginUserName = anonymousLoginName;
					Skin.loginPassword = anonymousPassword;
					if (SkyRegister.getAuthData() != null)
						Skin.loginAuthData = SkyProcessor.getInstance()
								.getSkyClient().getAuthdata();
				}
			}
		}
	}

	/**
	 * Parses the terminal type as an int and registers the name "pro_" plus the current
	 * milliseconds. On success the callback sleeps ten seconds on its own thread before handing
	 * the result to registerValideUserBack on the UI thread.
	 */
	public void registerValideUser() {
		String userTypeString = windConfig.getTerminalType();
		final int userType = Integer.parseInt(userTypeString);
		final String sumsungpassword = Skin.getSamsungPass();
		final String imei = System.currentTimeMillis() + "";
		final String registName = "pro_" + imei;
		Logger.getInstance().Write("Samsung wind Regist:" + registName);
		SkyRegister.register(registName, userType, sumsungpassword, "",
				new NetCallerModel(""), new ISkyDataListener() {
					@Override
					public void OnSkyCallback(SkyCallbackData data) {
						final int ret = ((SkyRegisterResponse) data.data.get(0))
								.getA_ret();
						if (ret == 0) {
							try {
								Thread.sleep(10000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Logger.getInstance().Write(
										"Samsung OnSkyCallback:" + ret);
								registerValideUserBack(ret, registName,
										sumsungpassword);
							}
						});
					}
				});
	}

	/**
	 * Code 0 stores the new name and logs in anonymously. Codes -1, -2, 1, 2, 4 and 5 show the
	 * network failure toast (1, 2, 4 and 5 are also logged), and any other code returns silently.
	 * A NullPointerException is swallowed.
	 */
	private void registerValideUserBack(int ret, String name, String pass) {
		try {
			switch (ret) {
			case -2:
			case -1:
				break;
			case 0:
				DBBase.getInstance()
						.updateKeyValue("_anonymousLoginName", name);
				anonymousLogin(name, pass);
				return;
			case 1:
			case 2:
			case 4:
			case 5:
				Logger.getInstance().Write("Samsung Regist: coldnot regist");
				break;
			default:
				return;
			}
			ToastTool.showToast("网络连接失败!", 2000);
		} catch (NullPointerException e) {
		}
	}

	/**
	 * Creates stockInit on first use with this as its listener, so stockInitComplete fires when
	 * loading finishes. A missing Sky client counts as logged out, which triggers a login with
	 * Skin's stored credentials first; a failing code is sent as a message tag.
	 */
	private void getOptionalStockList() {
		if (stockInit == null) {
			stockInit = new OptionalStockInit();
			stockInit.setInitListener(this);
		}

		boolean isLogin = false;
		try {
			isLogin = SkyProcessor.getInstance().getSkyClient().isLogin();
		} catch (NullPointerException e) {
		}

		if (isLogin) {
			stockInit.getSelfStockList();
		} else {
			int ret = SkyRegister.loginServer(Skin.loginUserName,
					Skin.loginPassword);
			if (ret == 0) {
				stockInit.getSelfStockList();
			} else {
				sendMessage(this, ret);
			}
		}
	}

	@Override
	public void InvokeOnMainThread(Object args) {
		switch ((Integer) args) {
		case -2:
		case -1:
			ToastTool.showToast("网络连接失败!", 2000);
			break;
		}

	}

	private UIAlertView uiAlertView;
	/** The kicked-out notice, kept apart from showAlertView's box, which changes its text */
	private UIAlertView kickedAlertView;

	@Override
	public void InvokeOnMainThread(int tag) {
		switch (tag) {
		case 99:// 在另一终端登录并踢退用户
			if (kickedAlertView == null)
				kickedAlertView = new UIAlertView(this, "提示", "您的账户已在另一设备登录!",
						"确定");
			kickedAlertView.show();
			exitLogin();
			break;
		case 200:
			loginForAuthoried();
			break;
		case 101:
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setNegativeButton("稍后再说",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			dialog.setPositiveButton("立即更新",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							update();
						}
					});
			dialog.setTitle("发现新版本");
			dialog.setMessage(updataTip);
			dialog.show();
			break;
		}
	}

	@Override
	public String getExitMessage() {
		return "是否退出股票专家HD版?";
	}

	@Override
	public void stockInitComplete() {
		if (stockEdit == null) {
			stockEdit = new OptionalStockEdit(this);
		}
		stockEdit.saveOptionalStockForWidget();
	}

	@Override
	public void onTcpReconnectSuccess() {
		if (StackController.getInstance() != null) {
			ViewStackModel topView = StackController.getInstance().getTopView();
			if (topView != null && topView.getBaseActivity() != null
					&& topView.getBaseActivity() instanceof BaseHDActivity) {
				BaseHDActivity mBase = (BaseHDActivity) topView
						.getBaseActivity();
				mBase.onSpeedReconnect();
			}
		}
	}

	@Override
	public void onTcpConnectSuccess() {
	}

	@Override
	public void onTabClick(int index) {
		touchEvent(null, null);
	}

	@Override
	public void onTabNoAuthorized(int index) {// 无权限
		System.out.println("onTabNoAuthorized:" + index);
		this.TABSTATE = 2;
		this.showAlertView(getString(R.string.need_iwind_login));

	}

	@Override
	public void onTabUnLogin(int index) {// 未登录
		System.out.println("onTabUnLogin:" + index);
		this.TABSTATE = 1;
		this.showAlertView(getString(R.string.need_iwind_login));
	}

	public void setTabState(int state) {
		TABSTATE = state;
	}

	/**
	 * One alert is reused for every message, so its message is replaced on each call. On release-4
	 * devices the buttons are labelled 取消 and 确认; otherwise both labels are null.
	 */
	public void showAlertView(String message) {
		if (uiAlertView == null) {
			uiAlertView = new UIAlertView(this);
			uiAlertView.setTitle("友情提示");
		}
		if (getMainController().IS_VERSION_FOUTH) {
			uiAlertView.setLeftButton("取消", this);
			uiAlertView.setRightButton("确认", this);
		} else {
			uiAlertView.setLeftButton(null, this);
			uiAlertView.setRightButton(null, this);
		}

		uiAlertView.setMessage(message);
		uiAlertView.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.getMainController().IS_VERSION_FOUTH) {
			if (which == DialogInterface.BUTTON_NEGATIVE) {
				this.sendMessage(this, 200, 400);
			}
		} else {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				this.sendMessage(this, 200, 400);
			}
		}
	}

	/**
	 * Runs on the UI thread: TABSTATE 1 opens the login with false, and any other state opens it
	 * with true.
	 */
	private void loginForAuthoried() {
		getMainController().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (TABSTATE == 1) {
					((NavigationBar)navigationBar).openLogin(false);
				} else {
					((NavigationBar)navigationBar).openLogin(true);
				}

			}
		});
	}
	
	/**
	 * Static, and works through MainUIActivity's main controller window; the keyboard is hidden
	 * only while the input method reports itself active.
	 */
	public static void closeInputMethod(){
		InputMethodManager imm = (InputMethodManager) MainUIActivity
				.getMainController().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(MainUIActivity
					.getMainController().getWindow().getDecorView()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
}
