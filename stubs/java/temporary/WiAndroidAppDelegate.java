package wind.app;

import activity.BaseActivity;
import activity.MainUIActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import database.DBBase;

import datamodel.WindConfig;
import datamodel.network.CommonFunc;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import listener.InvokeOnMainThreadListener;

import ui.UIAlertView;

import wind.adf.R;
import wind.android.customview.NavigationBar;
import wind.android.ui.SidebarView;

/**
 * Temporary: the members of the first commit's WiAndroidAppDelegate that the F9 pages use, with
 * the first commit's bodies, until the start issue brings that class into the build (then this
 * file goes). Its window is MainUIActivity's main_ui with a NavigationBar and a SidebarView put
 * in; the login panel, tabs and bottom bar come with the real one.
 */
public class WiAndroidAppDelegate extends MainUIActivity implements InvokeOnMainThreadListener,
		DialogInterface.OnClickListener {

	public SidebarView sidebarView;
	private int TABSTATE = -1;// 1.未登录 2.无权限

	public WebView webView;

	private static WiAndroidAppDelegate main;

	public static WiAndroidAppDelegate getMainController() {
		return main;
	}

	@Override
	protected void init() {
		isNeedResetNav = false;
		super.init();
		main = this;
		RelativeLayout head = (RelativeLayout) findViewById(R.id.main_head);
		head.removeView(navigationBar);
		navigationBar = new NavigationBar(this);
		head.addView(navigationBar);
		sidebarView = new SidebarView(this);
		mainBody.addView(sidebarView);
		createOrOpenDatabase();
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
					byte[] templastversion = CommonFunc
							.readFromAssets("lastversion");
					String content = new String(templastversion);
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

	@Override
	public void InvokeOnMainThread(Object args) {
	}

	@Override
	public void InvokeOnMainThread(int tag) {
	}

	private UIAlertView uiAlertView;

	public void setTabState(int state) {
		TABSTATE = state;
	}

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
		// the real one opens the login panel (NavigationBar.openLogin) from here
	}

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
