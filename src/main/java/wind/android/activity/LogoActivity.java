/*
 * Start-up page that shows the app icon centred, hides the head and bottom bars, and calls
 * GCMRegistrar before starting any network work on a new thread. That thread logs in and, on
 * success, loads the optional-stock list, whose completion calls back into this page; on failure
 * it goes straight to completion. Either way, stockInitComplete moves to the UI thread to call
 * goToPrePage. Skin's static login fields are written only after a successful login.
 */
package wind.android.activity;

import activity.BaseActivity;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import business.SkyRegister;

import database.DBBase;

import util.MD5;

import wind.adf.R;
import wind.android.activity.optionalstock.OptionalStockInit;
import wind.android.listener.OnOptionalStockInitListener;
import wind.android.tools.Skin;
import wind.app.WiAndroidAppDelegate;

/**
 * 启动页：收起标题栏和底栏，注册推送，在后台登录(DBBase 存有用户名和密码时用它们，否则匿名登录，
 * 并记下匿名用户名)，记下 Skin 的登录状态，取自选股，然后由主控 goToPrePage() 进入各标签页
 */
public class LogoActivity extends BaseActivity implements OnOptionalStockInitListener {

	private WiAndroidAppDelegate main;

	public LogoActivity(Context context) {
		super(context);
		onCreate(null);
		main = WiAndroidAppDelegate.getMainController();
		ImageView logo = new ImageView(context);
		logo.setImageResource(R.drawable.icon);
		addView(logo, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		main.hideHead(true);
		main.hideBottom(true);
		main.GCMRegistrar();
		// Login and the stock request run off the UI thread, so the constructor returns at once.
		new Thread() {
			public void run() {
				if (login() == 0) {
					OptionalStockInit stockInit = new OptionalStockInit();
					stockInit.setInitListener(LogoActivity.this);
					stockInit.getSelfStockList();
				} else {
					stockInitComplete();
				}
			}
		}.start();
	}

	/**
	 * 登录，返回 SkyRegister 的结果(0 成功)
	 */
	private int login() {
		String name = DBBase.getInstance().getKeyValue("_loginName");
		String password = DBBase.getInstance().getKeyValue("_loginPassword");
		// Counts as authenticated only with a non-empty stored name and a non-null stored
		// password, even an empty one.
		boolean isAuthed = name != null && !name.equals("") && password != null;
		if (!isAuthed) {
			// 匿名用户：首次以 ____anonymous 登录，服务器给出的匿名用户名存下，以后用它
			name = DBBase.getInstance().getKeyValue("_anonymousLoginName");
			// anonymousLogin takes no password, so this one is sent only when a saved anonymous
			// name goes through loginServer, but it is stored in Skin in both cases.
			password = new MD5().getMD5ofStr("");
		}
		int ret;
		// With no saved name, or the ____anonymous placeholder, a new anonymous account is
		// requested and the returned name is saved; e.g. on a first run the name is null, so
		// anonymousLogin is used. A saved name of either kind goes through loginServer.
		if (name == null || name.equals("") || name.equals("____anonymous")) {
			ret = SkyRegister.anonymousLogin();
			if (ret == 0) {
				name = SkyRegister.getAnonymousLoginName();
				DBBase.getInstance().updateKeyValue("_anonymousLoginName", name);
			}
		} else {
			ret = SkyRegister.loginServer(name, password);
		}
		// A failed login leaves Skin's earlier values as they were.
		if (ret == 0) {
			Skin.loginUserName = name;
			Skin.loginPassword = password;
			Skin.loginAuthData = SkyRegister.getAuthData();
			// Anonymous logins, including reuse of a saved anonymous name, set this to false.
			Skin.isAuthedLogin = isAuthed;
		}
		return ret;
	}

	/**
	 * 自选股取完(或登录失败)后进入上次的标签页
	 */
	@Override
	public void stockInitComplete() {
		// This runs on the worker thread or from OptionalStockInit's callback, so navigation is
		// posted to the UI thread.
		main.runOnUiThread(new Runnable() {
			public void run() {
				main.goToPrePage();
			}
		});
	}
}
