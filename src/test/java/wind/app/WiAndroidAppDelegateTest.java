package wind.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.BaseActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import business.SkyRegister;

import com.google.android.gcm.GCMRegistrar;

import controller.StackController;

import datamodel.TCPInvokeType;
import datamodel.network.RealQuoteItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import network.SkyProcessor;
import network.sky.SkyClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.QuoteServer;
import stubs.SkyServer;

import util.MD5;

import wind.adf.R;
import wind.android.activity.f9.SpeedF9View;
import wind.android.activity.market.MarketView;
import wind.android.activity.news.NewsViewController;
import wind.android.activity.optionalstock.OptionalStockActivity;
import wind.android.activity.research.ResearchViewController;
import wind.android.customview.NavigationBar;
import wind.android.tools.Skin;
import wind.android.ui.BottomToolView;

/** The program's start and its shell, as a user meets them, against the stand-ins */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class WiAndroidAppDelegateTest {
	/**
	 * Set by each test from AppHost.launch; tapTab, panel and login read it, so they work only
	 * after launch.
	 */
	private WiAndroidAppDelegate app;

	@Before
	public void setUp() throws Exception {
		AppHost.startServers();
	}

	@After
	public void tearDown() {
		AppHost.stopServers();
	}

	/**
	 * The digest the tests store under _loginPassword and send to ConnectAndAuth, so a saved
	 * password and a sent one match.
	 */
	private static String md5(String s) {
		return new MD5().getMD5ofStr(s);
	}

	/**
	 * The page at the top of the controller's stack; tests compare its class to tell which tab or
	 * pushed page is showing.
	 */
	private BaseActivity top() {
		return StackController.getInstance().getTopView().getBaseActivity();
	}

	/** taps tab i of the tab bar, through the window */
	private void tapTab(int i) throws Exception {
		int[] at = new int[2];
		app.tabBar.getLocationInWindow(at);
		// Treats the tab bar as five equal slots and aims at the middle of slot i: with a bar 1000
		// wide at x 0, tab 3 gives 1000 * 7 / 10 = 700, the centre of the fourth fifth.
		float x = at[0] + app.tabBar.getWidth() * (2 * i + 1) / 10f, y = at[1] + app.tabBar.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A down, then an up 50 ms later at the same point, go through the activity's own touch
		// dispatch, so the bar receives them as a tap.
		app.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		app.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private AlertDialog dialogSaying(String message) throws Exception {
		// Waits up to 3 s for the latest alert dialog to carry exactly this message; the message
		// is also the assertion's text, so a failure names the dialog that never came.
		assertTrue(message, AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 3000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private View panel() {
		// The login panel counts as open only while ppw is visible and holds exactly one child;
		// any other state gives null, which the tests read as closed.
		return app.ppw.getVisibility() == View.VISIBLE && app.ppw.getChildCount() == 1 ? app.ppw.getChildAt(0) : null;
	}

	/** fills in the login panel and waits for its answer: the panel's text, or null when it closed */
	private String login(String name, String password) throws Exception {
		// The panel must already be open, or the findViewById calls below fail on null.
		View panel = panel();
		((EditText) panel.findViewById(R.id.login_username)).setText(name);
		((EditText) panel.findViewById(R.id.login_password)).setText(password);
		panel.findViewById(R.id.login_login_button).performClick();
		// Taken from the open panel so the wait below can still read it after the panel closes.
		TextView explain = (TextView) panel.findViewById(R.id.login_explain);
		// Ends when the panel closes (an accepted login) or when its text leaves the in-progress
		// message (a refusal), whichever comes first within 10 s.
		AppHost.waitFor(() -> panel() == null || !explain.getText().toString().equals("正在登录..."), 10000);
		return panel() == null ? null : explain.getText().toString();
	}

	@Test
	public void splashLogsInAnonymouslyAndOpensTheLastUsedTab() throws Exception {
		// Written before launch so that the splash reads it; 2 selects the market tab, the third
		// of the five.
		AppHost.db().updateKeyValue("preCommandID", "2");
		app = AppHost.launch();
		assertEquals(2, app.tabBar.getSelectedIndex());
		assertTrue(top() instanceof MarketView);
		assertEquals(List.of("自选股", "新闻资讯", "市场行情", "深度资料", "研究报告"), AppHost.texts(app.tabBar, null));
		assertTrue(Skin.loginUserName, Skin.loginUserName.startsWith("SJZC_"));
		assertEquals(Skin.loginUserName, AppHost.db().getKeyValue("_anonymousLoginName"));
		assertEquals(Skin.loginUserName, SkyRegister.getAuthData().loginName);
	}

	@Test
	public void withoutTheSkyServerTheSplashStillOpensTheTabs() throws Exception {
		// Stopped before launch: the splash must still reach the first tab while SkyProcessor
		// stays unconnected.
		AppHost.sky.stop();
		AppHost.sky = null;
		app = AppHost.launch();
		assertTrue(top() instanceof OptionalStockActivity);
		assertFalse(SkyProcessor.getInstance().isConnect());
	}

	@Test
	public void eachOpenTabPushesItsPage() throws Exception {
		app = AppHost.launch();
		assertTrue(top() instanceof OptionalStockActivity);
		Class<?>[] pages = {OptionalStockActivity.class, NewsViewController.class, MarketView.class};
		// The order 1, 2, 0 makes every tap change the tab; after each tap the stack holds one
		// page, so switching tabs replaces the page instead of pushing on top of it.
		for (int i : new int[] {1, 2, 0}) {
			tapTab(i);
			AppHost.waitFor(() -> top().getClass() == pages[i], 3000);
			assertEquals(pages[i], top().getClass());
			assertEquals(1, StackController.getInstance().getStackSize());
			assertEquals(i, app.tabBar.getSelectedIndex());
		}
	}

	@Test
	public void anonymousAtTheF9TabLogsInThroughThePanel() throws Exception {
		app = AppHost.launch();
		tapTab(3);
		// For an anonymous user, the F9 tab (index 3) only brings up the need-login dialog; its
		// positive button opens the panel while the first tab stays on top.
		dialogSaying(app.getString(R.string.need_iwind_login)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.waitFor(() -> panel() != null, 2000));
		assertTrue(top() instanceof OptionalStockActivity);

		// The two refusals must leave the panel open, because each login call starts from panel();
		// _loginName stays empty until the third pair, which is correct.
		assertEquals("用户名和密码不能为空", login("demo", ""));
		assertEquals("用户名或密码错误", login("demo", "wrong"));
		assertEquals("", AppHost.db().getKeyValue("_loginName"));
		assertEquals(null, login("demo", "demo"));
		assertEquals("demo", AppHost.db().getKeyValue("_loginName"));
		assertEquals("demo", SkyRegister.getAuthData().loginName);
		// the tabs come back, on the first one
		assertTrue(AppHost.waitFor(() -> top() instanceof OptionalStockActivity && app.tabBar.getSelectedIndex() == 0, 3000));
	}

	@Test
	public void theF9AndResearchTabsNeedTheirRights() throws Exception {
		// a named account, saved by an earlier login: the splash logs in with it
		AppHost.db().updateKeyValue("_loginName", "fee");
		AppHost.db().updateKeyValue("_loginPassword", md5("fee"));
		app = AppHost.launch();
		assertEquals("fee", SkyRegister.getAuthData().loginName);
		// fee has no rights yet, so the research tab (index 4) also asks for a login, and the
		// panel's text reports the missing right.
		tapTab(4);
		dialogSaying(app.getString(R.string.need_iwind_login)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.waitFor(() -> panel() != null, 2000));
		assertTrue(((TextView) panel().findViewById(R.id.login_explain)).getText().toString().contains("没有该功能的权限"));
		assertTrue(top() instanceof OptionalStockActivity);

		SkyServer.grant("fee", "F_MobileF9");
		SkyServer.grant("fee", "F_MobileReport");
		assertEquals(null, login("fee", "fee"));
		tapTab(3);
		assertTrue(AppHost.waitFor(() -> top() instanceof SpeedF9View, 3000));
		tapTab(4);
		assertTrue(AppHost.waitFor(() -> top() instanceof ResearchViewController, 3000));
	}

	@Test
	public void aSecondLoginElsewhereEndsTheSessionAndLogsInAnonymously() throws Exception {
		app = AppHost.launch();
		((NavigationBar) app.navigationBar).openLogin(false);
		assertEquals(null, login("gina", "gina"));
		assertEquals("gina", Skin.loginUserName);
		// a login box shown earlier does not take the notice's place
		app.showAlertView(app.getString(R.string.need_iwind_login));

		// A second client with the same name and digest plays the other device; ConnectAndAuth
		// must return 0 for that login, and the app then shows the displaced-session notice.
		SkyClient other = new SkyClient();
		try {
			assertEquals(0, other.ConnectAndAuth("127.0.0.1", SkyServer.DEFAULT_PORT, "gina", md5("gina"), false));
			dialogSaying("您的账户已在另一设备登录!");
		} finally {
			// Closed in finally so its connection does not outlive the test, even when the notice
			// never comes.
			other.terminate();
		}
		// After the notice, the app is back on an anonymous SJZC_ account and the saved named
		// login is cleared.
		assertTrue(Skin.loginUserName, Skin.loginUserName.startsWith("SJZC_"));
		assertEquals(Skin.loginUserName, SkyRegister.getAuthData().loginName);
		assertEquals("", AppHost.db().getKeyValue("_loginName"));
	}

	@Test
	public void theBottomBarShowsTheIndicesAndWhenTheTabWasUpdated() throws Exception {
		app = AppHost.launch();
		View bar = app.findViewById(R.id.bottomView);
		// Positions 1 and 5 hold the two index prices, which read "--" until quotes arrive; both
		// must change within 5 s.
		assertTrue(AppHost.waitFor(() -> !AppHost.texts(bar, null).get(1).equals("--")
				&& !AppHost.texts(bar, null).get(5).equals("--"), 5000));
		List<String> texts = AppHost.texts(bar, null);
		assertEquals("沪", texts.get(0));
		// The tolerance is 5% of the expected level: 3250 * 0.05 = 162.5, so any price from 3087.5
		// to 3412.5 passes.
		assertEquals(3250, Float.parseFloat(texts.get(1)), 3250 * 0.05);
		assertEquals("深", texts.get(4));
		assertEquals(10350, Float.parseFloat(texts.get(5)), 10350 * 0.05);
		tapTab(1);
		assertTrue(AppHost.waitFor(() -> top() instanceof NewsViewController, 3000));
		// The expected stamp comes from the test's own clock in HH:mm, the form the bar's update
		// text must use.
		String now = new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date());
		assertTrue(AppHost.waitFor(() -> AppHost.texts(bar, null).contains(now + " 新闻资讯已更新"), 1000));
	}

	@Test
	public void theUpgradeCheckOffersTheNewerVersionAndDownloadsIt() throws Exception {
		app = AppHost.launch();
		// Read right after launch with no wait, so launch must already have raised the upgrade
		// offer.
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
		assertTrue(shadowOf(offer).getMessage().toString().contains("4.1.2"));
		assertEquals("立即更新", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The install screen starts only after the package has been fetched, so this waits up to
		// 10 s for any started activity.
		assertTrue(AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// the package stays in the app's own cache, and the installer may read it through the provider
		assertEquals("content://wind.app.doc/windHD.apk", install.getData().toString());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		File apk = new File(app.getCacheDir(), "doc/windHD.apk");
		assertTrue(new String(Files.readAllBytes(apk.toPath())).startsWith("package 210 4.1.2\n"));
	}

	@Test
	public void backPopsAPushedPageAndOnTheFirstAsksToExit() throws Exception {
		app = AppHost.launch();
		// A second page makes the stack two deep, so each back step below can be counted.
		app.pushView(new MarketView(app));
		assertEquals(2, StackController.getInstance().getStackSize());
		// an open login panel closes first
		((NavigationBar) app.navigationBar).openLogin(false);
		// Only a key-down is sent, so the app must act on ACTION_DOWN; this first press closes the
		// panel and leaves the stack at 2.
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(null, panel());
		assertEquals(2, StackController.getInstance().getStackSize());
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, StackController.getInstance().getStackSize());
		assertTrue(top() instanceof OptionalStockActivity);
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The negative button declines the exit and keeps the single page.
		dialogSaying("是否退出股票专家HD版?").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(1, StackController.getInstance().getStackSize());

		// The exit menu item leads to the same question as back on the first page.
		shadowOf(app).clickMenuItem(R.id.exit);
		AlertDialog exit = dialogSaying("是否退出股票专家HD版?");
		assertTrue(exit.isShowing());
	}

	@Test
	public void afterTheQuoteServerRestartsTheF9PageSubscribesAgain() throws Exception {
		app = AppHost.launch();
		app.pushView(new SpeedF9View(app, null));
		assertTrue(AppHost.waitFor(() -> AppHost.quote.subscribed().contains("600000.SH"), 5000));
		AppHost.quote.stop();
		// startServers must set AppHost.quote again, since the wait below reads it; the app has to
		// reconnect and subscribe anew, which is why the wait is 15 s.
		AppHost.quote = null;
		AppHost.startServers();
		assertTrue(AppHost.waitFor(() -> AppHost.quote.subscribed().contains("600000.SH"), 15000));
	}

	@Test
	public void registerValideUserRegistersAnAccountAndLogsInWithIt() throws Exception {
		app = AppHost.launch();
		app.registerValideUser();
		// the app waits 10 s after the registration before it logs in
		assertTrue(AppHost.waitFor(() -> Skin.loginUserName.startsWith("pro_"), 20000));
		assertEquals(Skin.loginUserName, AppHost.db().getKeyValue("_anonymousLoginName"));
		assertEquals(Skin.loginUserName, SkyRegister.getAuthData().loginName);
	}

	/** counts what the app hands to push registration */
	public static class PushApp extends WiAndroidAppDelegate {
		/**
		 * Number of updatePushRegistration calls; the override below counts the calls and does
		 * nothing else.
		 */
		int updates;

		@Override
		public void updatePushRegistration() {
			updates++;
		}
	}

	@Test
	public void gcmRegistrarRegistersAndHandsOnAnExistingId() throws Exception {
		app = AppHost.launch();
		// the splash registered this device
		String id = GCMRegistrar.getRegistrationId(app);
		// The GCMRegistrar stub has an id only after register has run, so an id that is not empty
		// shows that the splash called it.
		assertTrue(id.length() > 0);
		// get() without create() returns the activity with no lifecycle run, so only the
		// GCMRegistrar() call below acts on it.
		PushApp push = Robolectric.buildActivity(PushApp.class).get();
		push.GCMRegistrar();
		// With an id already present, GCMRegistrar() must store it in registration and call
		// updatePushRegistration exactly once.
		assertEquals(id, push.registration);
		assertEquals(1, push.updates);
	}

	@Test
	public void aBottomBarMadeInCodeLeavesEachPriceItsRoomAtTheDrawnSize() {
		// Built from the application context with no layout attributes, then laid out by hand to
		// 2100 by 40 so it has a size without a window.
		BottomToolView bar = new BottomToolView(RuntimeEnvironment.getApplication());
		bar.layout(0, 0, 2100, 40);
		RealQuoteItem sz = new RealQuoteItem();
		sz.WindCode = "399001.SZ";
		// Indicator 3 carries the price and 80 the change, in the same order as the values.
		sz.indicators = new int[] { 3, 80 };
		sz.value = new float[] { 10131.08f, 219.47f };
		Vector<Object> quotes = new Vector<Object>();
		quotes.add(sz);
		// Handed straight to InvokeOnMainThread on the test thread, with no connection involved.
		bar.InvokeOnMainThread(new TCPInvokeType(0, quotes));
		final List<String> texts = new ArrayList<String>();
		final List<Float> xs = new ArrayList<Float>();
		bar.draw(new Canvas(Bitmap.createBitmap(2100, 40, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
				xs.add(x);
			}
		});
		Paint font = new Paint();
		// 2100 / 70 is integer division and gives 30; the check below assumes the bar draws its
		// prices in bold at width / 70.
		font.setTextSize(2100 / 70);
		font.setTypeface(Typeface.DEFAULT_BOLD);
		int price = texts.indexOf("10131.08");
		assertEquals("219.47", texts.get(price + 1));
		// The change must start to the right of where the price ends, that is, past the price's x
		// plus the width of "10131.08" in that font.
		assertTrue(xs.get(price + 1) > xs.get(price) + font.measureText("10131.08"));
	}
}
