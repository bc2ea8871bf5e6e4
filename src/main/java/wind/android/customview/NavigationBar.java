/*
 * Navigation bar that adds a back interceptor and manages the right-hand pop-up container, the
 * main controller's ppw, including a login panel. Panels are stacked as children of ppw, and
 * closing one removes the last child. openLogin runs the network login on a new thread, stores a
 * success in DBBase and the static login fields of Skin, and posts the visible outcome back with
 * runOnUiThread.
 */
package wind.android.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import business.SkyRegister;

import database.DBBase;

import ui.UINavigationBar;

import util.MD5;

import wind.adf.R;
import wind.android.tools.Skin;
import wind.app.WiAndroidAppDelegate;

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
		// Pops the page only when there is no interceptor or it reports that it did not handle the
		// back press.
		if (intercept == null || !intercept.isIntercept()) {
			super.back();
		}
	}

	/**
	 * 关掉右侧弹出层(main_pop)最上面的面板，没有面板了就隐藏弹出层
	 */
	public void popView() {
		LinearLayout ppw = WiAndroidAppDelegate.getMainController().ppw;
		// The last child is the topmost panel; the container is hidden once it is empty, also when
		// it was empty before.
		if (ppw.getChildCount() > 0) {
			ppw.removeViewAt(ppw.getChildCount() - 1);
		}
		if (ppw.getChildCount() == 0) {
			ppw.setVisibility(GONE);
		}
	}

	/**
	 * 关掉右侧弹出层的全部面板
	 */
	public void popRemoveAll() {
		LinearLayout ppw = WiAndroidAppDelegate.getMainController().ppw;
		ppw.removeAllViews();
		ppw.setVisibility(GONE);
	}

	/**
	 * 在右侧弹出层打开登录面板。isLogined 为 true 时已登录，但账户没有该功能的权限。
	 * 用户名、密码(MD5)交给 SkyRegister.loginServer，成功后存入 DBBase 并回到各标签页；
	 * 失败时提示，并回到匿名登录
	 */
	public void openLogin(boolean isLogined) {
		final WiAndroidAppDelegate main = WiAndroidAppDelegate.getMainController();
		// Existing panels are cleared first, so the login panel is the only one.
		popRemoveAll();
		// Inflated with ppw as parent but not attached, so it gets ppw's layout params; it is
		// added at the end of this method.
		View panel = LayoutInflater.from(getContext()).inflate(R.layout.login, main.ppw, false);
		final EditText name = (EditText) panel.findViewById(R.id.login_username);
		final EditText password = (EditText) panel.findViewById(R.id.login_password);
		final TextView explain = (TextView) panel.findViewById(R.id.login_explain);
		explain.setText(isLogined ? "当前账户没有该功能的权限，请用已开通权限的账户登录" : "请登录账户");
		panel.findViewById(R.id.login_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popView();
			}
		});
		panel.findViewById(R.id.login_login_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The username is trimmed but the password is taken exactly as typed.
				final String user = name.getText().toString().trim();
				final String pass = password.getText().toString();
				if (user.equals("") || pass.equals("")) {
					explain.setText("用户名和密码不能为空");
					return;
				}
				explain.setText("正在登录...");
				// The login request runs off the UI thread; every UI change is posted back below.
				new Thread() {
					public void run() {
						final String md5 = new MD5().getMD5ofStr(pass);
						final int ret = SkyRegister.loginServer(user, md5);
						// Only code 0 counts as success; the name and hashed password are stored
						// so that they persist and are kept in Skin for later requests.
						if (ret == 0) {
							DBBase.getInstance().updateKeyValue("_loginName", user);
							DBBase.getInstance().updateKeyValue("_loginPassword", md5);
							Skin.loginUserName = user;
							Skin.loginPassword = md5;
							Skin.loginAuthData = SkyRegister.getAuthData();
							Skin.isAuthedLogin = true;
						} else {
							// On failure the app goes back to anonymous login, called here on the
							// background thread.
							main.exitValidLogin();
						}
						main.runOnUiThread(new Runnable() {
							public void run() {
								if (ret == 0) {
									main.loginSucesess(1);
								} else {
									// -1 and -2 are reported as network failure; any other nonzero
									// code as wrong username or password.
									explain.setText(ret == -1 || ret == -2 ? "网络连接失败!" : "用户名或密码错误");
								}
							}
						});
					}
				}.start();
			}
		});
		main.ppw.addView(panel);
		main.ppw.setVisibility(VISIBLE);
	}
}
