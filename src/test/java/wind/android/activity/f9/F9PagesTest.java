/*
 * Exercises SpeedF9View and F9ViewController: pages that show a menu of sections for a code and
 * load the chosen section into a WebView. Each test first logs in, either anonymously or by name
 * with a right that may be granted first, and then pushes a page. nextUrl waits until the web
 * view's last loaded URL changes, and fetch reads that URL straight from the HTTP server to check
 * what it serves. Other tests cover the login prompt for locked sections, downloads handed to a
 * viewer intent, back navigation through web history, and quote subscriptions dropped when a page
 * leaves. setUp and tearDown start and stop the servers and open and close a per-class database
 * around every test.
 */
package wind.android.activity.f9;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import business.SkyRegister;
import business.Stock;

import controller.StackController;

import database.DBBase;

import datamodel.network.RealQuoteItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import listener.ITcpDataReceiver;

import network.SkyProcessor;
import network.SkySessionTest;
import network.model.NetCallerModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubs.SkyServer;
import stubs.WebServer;

import util.MD5;

import wind.adf.R;
import wind.android.customview.NavigationBar;
import wind.app.AppHost;
import wind.app.WiAndroidAppDelegate;

/**
 * The F9 pages, pushed on a main controller's page stack, against the stand-ins on the ports the app's settings name: Sky 18601 (skyserver.xml),
 * quote 18602 ("Speed") and HTTP 18603 (the server list the login returns).
 */
@RunWith(RobolectricTestRunner.class)
public class F9PagesTest {
	/**
	 * Base of every URL the pages load; expected URLs are built from it as full strings.
	 */
	private static final String WEB = "http://127.0.0.1:" + WebServer.PORT;
	private SkySessionTest.Main main;
	/**
	 * Shell returned by AppHost.shell; tests read its navigation bar, its web view field and the
	 * activities it starts.
	 */
	private WiAndroidAppDelegate delegate;

	@Before
	public void setUp() throws Exception {
		AppHost.startServers();
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		StackController.getInstance().popAllView();
		main = Robolectric.buildActivity(SkySessionTest.Main.class).setup().get();
		DBBase.getInstance().setContext(main);
		DBBase.getInstance().createOrOpenDatabase("F9PagesTest");
		delegate = AppHost.shell(main);
	}

	@After
	public void tearDown() {
		AppHost.stopServers();
		DBBase.getInstance().close();
	}

	/** idles the main looper until the value is there (not null, not false) */
	private static <T> T await(Supplier<T> value) throws InterruptedException {
		// Up to 100 rounds of draining the looper without advancing its clock, with 100 ms real
		// sleeps between, so about 10 seconds; Boolean.FALSE counts as not ready.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T v = value.get();
			if (v != null && !Boolean.FALSE.equals(v)) {
				return v;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	private static String fetch(String url) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Fails with the URL as message unless the server answers 200, then reads the whole body
		// as UTF-8.
		assertEquals(url, 200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** a named login, kept in DBBase as the login panel does */
	private static void login(String name, String right) {
		// The right is granted before the login, so the session the login opens carries it; null
		// grants nothing.
		if (right != null) {
			SkyServer.grant(name, right);
		}
		assertEquals(0, SkyRegister.loginServer(name, new MD5().getMD5ofStr("pw")));
		DBBase.getInstance().updateKeyValue("_loginName", name);
	}

	private SpeedF9View push(String code) {
		SpeedF9View page = new SpeedF9View(main, code);
		main.pushView(page);
		return page;
	}

	/** waits for a page load after the one given and returns its url */
	private static String nextUrl(WebView webView, String last) throws InterruptedException {
		return await(() -> {
			String url = shadowOf(webView).getLastLoadedUrl();
			// Only a URL different from last counts, so a reload of the same URL is not seen;
			// passing null accepts the first load.
			return url == null || url.equals(last) ? null : url;
		});
	}

	private static WebView of(SpeedF9View page) {
		return (WebView) page.findViewById(R.id.f9webview);
	}

	private static ExpandableListAdapter menu(SpeedF9View page) {
		return ((ExpandableListView) page.findViewById(R.id.f9listview)).getExpandableListAdapter();
	}

	private String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Message of the latest alert dialog, or null when none was shown; passed to await, it
		// waits for a dialog.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void pushedPageShowsTheStockMenuAndLoadsGroup0ForTheCode() throws Exception {
		assertEquals(0, SkyRegister.anonymousLogin());
		SpeedF9View page = push("600000.SH");

		String url = nextUrl(of(page), null);
		// A stock code gets seven menu groups, and group 0 loads the code's page without a session
		// parameter.
		assertEquals(7, menu(page).getGroupCount());
		assertEquals("股票速览", menu(page).getGroup(0));
		assertEquals(WEB + "/home/stock/html_wind/600000.SH.shtml", url);
		assertTrue(fetch(url).contains("<h3>浦发银行 600000.SH 股票速览</h3>"));
	}

	@Test
	public void lockedGroupWithoutLoginAsksForLogin() throws Exception {
		assertEquals(0, SkyRegister.anonymousLogin());
		SpeedF9View page = push("600000.SH");
		String first = nextUrl(of(page), null);

		ExpandableListView list = (ExpandableListView) page.findViewById(R.id.f9listview);
		// Clicks group position 1 with no view; for an anonymous login it must show the login
		// prompt and leave the loaded URL unchanged.
		list.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.getString(R.string.need_iwind_login), alert());
		assertEquals(first, shadowOf(of(page)).getLastLoadedUrl());
	}

	@Test
	public void groupLoadsWithTheSessionOnlyAfterTheRightIsGranted() throws Exception {
		login("f9buyer", null);
		SpeedF9View page = push("600000.SH");
		String first = nextUrl(of(page), null);
		ExpandableListView list = (ExpandableListView) page.findViewById(R.id.f9listview);
		list.performItemClick(null, 1, 1);
		// A named login without the right still gets the prompt.
		assertEquals(main.getString(R.string.need_iwind_login), await(this::alert));
		assertEquals(first, shadowOf(of(page)).getLastLoadedUrl());

		login("f9buyer", "F_MobileF9");
		list.performItemClick(null, 1, 1);
		// After the right is granted, the same click loads the section with the current Sky
		// session id appended.
		String url = nextUrl(of(page), first);
		String session = SkyProcessor.getInstance().getSkyClient().getSessionId();
		assertEquals(WEB + "/WUDS/web/F9/Stock/WEST/EPS/EarningsForecast.aspx?WindCode=600000.SH&wind.sessionid=" + session, url);
		assertTrue(fetch(url).contains("<h3>浦发银行 600000.SH 盈利预测</h3>"));
		// the stand-in refuses a page whose session is not one it gave out
		HttpURLConnection c = (HttpURLConnection) new URL(url.replace(session, "x" + session)).openConnection();
		assertEquals(403, c.getResponseCode());
	}

	@Test
	public void hongKongAndIndexCodesGetTheirMenus() throws Exception {
		login("f9hk", "F_MobileF9");
		SpeedF9View hk = push("00700.HK");
		String url = nextUrl(of(hk), null);
		// A Hong Kong code gets eight groups and an index code seven, each with its own first
		// group title.
		assertEquals(8, menu(hk).getGroupCount());
		assertEquals("速览", menu(hk).getGroup(0));
		assertTrue(fetch(url).contains("<h3>腾讯控股 00700.HK 速览</h3>"));

		SpeedF9View index = push("000300.SH");
		url = nextUrl(of(index), null);
		assertEquals(7, menu(index).getGroupCount());
		assertEquals("指数概况", menu(index).getGroup(0));
		assertTrue(fetch(url).contains("<h3>沪深300 000300.SH 指数概况</h3>"));
	}

	@Test
	public void documentLinkIsDownloadedAndOpenedThroughDocReader() throws Exception {
		login("f9reader", "F_MobileF9");
		SpeedF9View page = push("600000.SH");
		String first = nextUrl(of(page), null);
		((ExpandableListView) page.findViewById(R.id.f9listview)).performItemClick(null, 5, 5);
		String html = fetch(nextUrl(of(page), first));
		// Captures the link's href and its text; the href is a path that is appended to WEB.
		Matcher link = Pattern.compile("href=\"([^\"]+)\">([^<]+)<").matcher(html);
		assertTrue(html, link.find());
		String url = WEB + link.group(1);

		// what the web view hands on when the link answers with an attachment
		HttpURLConnection c = (HttpURLConnection) new URL(url + "&wind.sessionid="
				+ SkyProcessor.getInstance().getSkyClient().getSessionId()).openConnection();
		// Feeds the web view's download callback the headers the server returned for that link.
		page.onDownloadStart(url, "", c.getHeaderField("Content-Disposition"), c.getContentType(), c.getContentLength());

		// getNextStartedActivity removes the intent it returns, so the later null checks mean no
		// new activity was started.
		Intent open = await(() -> shadowOf(main).getNextStartedActivity());
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("text/plain", open.getType());
		String fileName = open.getData().getLastPathSegment();
		// The saved name ends with an underscore, the link text and .txt, and the file is read
		// back from the cache's doc folder.
		assertTrue(fileName, fileName.endsWith("_" + link.group(2) + ".txt"));
		String doc = new String(Files.readAllBytes(new File(main.getCacheDir(), "doc/" + fileName).toPath()), StandardCharsets.UTF_8);
		assertTrue(doc, doc.startsWith("浦发银行(600000.SH)") && doc.contains(link.group(2)));

		// a file name with a bare percent sign is kept as it is
		page.onDownloadStart(url, "", "attachment; filename=\"100%.txt\"", "text/plain", 0);
		assertEquals("100%.txt", await(() -> shadowOf(main).getNextStartedActivity()).getData().getLastPathSegment());
		// the same link on a host that the server list does not name gets no session: it is refused there
		page.onDownloadStart(url.replace("127.0.0.1", "localhost"), "", c.getHeaderField("Content-Disposition"), c.getContentType(), 0);
		await(() -> "文档下载失败,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(main).getNextStartedActivity());
		// Clears the earlier toast; without this the next await would pass at once on the old
		// failure message.
		ShadowToast.reset();

		// a link whose session the stand-in does not know: the download is refused and nothing opens
		page.onDownloadStart(url + "&wind.sessionid=gone", "", c.getHeaderField("Content-Disposition"), c.getContentType(), 0);
		await(() -> "文档下载失败,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void backGoesBackInTheWebPageBeforeLeavingIt() throws Exception {
		assertEquals(0, SkyRegister.anonymousLogin());
		SpeedF9View page = push("600000.SH");
		WebView webView = of(page);
		// the web view's history: the menu page, then a link followed inside it
		shadowOf(webView).pushEntryToHistory(nextUrl(webView, null));
		String link = WEB + "/home/stock/html_wind/600036.SH.shtml";
		// A link on the same web host is loaded in the web view itself, which the next assertion
		// checks.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
		assertEquals(link, shadowOf(webView).getLastLoadedUrl());
		shadowOf(webView).pushEntryToHistory(link);
		// a mail link opens a send intent to its address and loads nothing
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:ir@example.com");
		// The mail link's address must come back as the only entry of EXTRA_EMAIL in the intent
		// the shell starts.
		assertArrayEquals(new String[] {"ir@example.com"}, shadowOf(delegate).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(link, shadowOf(webView).getLastLoadedUrl());

		NavigationBar bar = (NavigationBar) delegate.navigationBar;
		bar.back();
		// The first back press goes back once inside the web view and leaves the page on the
		// stack.
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertEquals(1, StackController.getInstance().getStackSize());
		// the back key goes through the shell's web view while the page shows
		assertSame(webView, delegate.webView);
		bar.back();
		// The second back press pops the page and clears the shell's web view field.
		assertEquals(0, StackController.getInstance().getStackSize());
		assertNull(delegate.webView);
	}

	@Test
	public void leavingThePageUnsubscribesItsCode() throws Exception {
		assertEquals(0, SkyRegister.anonymousLogin());
		// another subscriber of the connection sees every push
		final BlockingQueue<Vector> pushes = new LinkedBlockingQueue<Vector>();
		// Collects every subscription push; returning true from onMaskDataReceived accepts mask
		// data without storing it.
		ITcpDataReceiver probe = new ITcpDataReceiver() {
			public void onSubDataRecived(Vector v) {
				pushes.add(v);
			}

			public boolean onMaskDataReceived(Object data, int type) {
				return true;
			}
		};
		// the bottom bar's index
		Stock.SubscribeRequest(new String[] {"000001.SH"}, null, new int[] {3}, new NetCallerModel(""), probe);
		SpeedF9View page = push("600000.SH");
		nextUrl(of(page), null);
		// codes turns a null poll into an empty string, so await keeps polling until a push names
		// the page's code.
		assertTrue(await(() -> codes(pushes.poll()).contains("600000.SH")));

		main.popView();
		// The real sleep lets the unsubscribe reach the server; pushes sent before it are cleared,
		// so the next three pushes must name the index but not the stock.
		Thread.sleep(700);
		pushes.clear();
		for (int i = 0; i < 3; i++) {
			String codes = codes(pushes.poll(5, TimeUnit.SECONDS));
			assertTrue(codes, codes.contains("000001.SH") && !codes.contains("600000.SH"));
		}

		// leaving the page of the bottom bar's index keeps the bar's subscription
		SpeedF9View index = push("000001.SH");
		// The index page is seven groups long, which shows its menu has loaded before it is
		// popped.
		await(() -> menu(index).getGroupCount() == 7);
		main.popView();
		Thread.sleep(700);
		pushes.clear();
		// After that page leaves, pushes for the code the probe subscribed to must keep coming.
		assertTrue(codes(pushes.poll(5, TimeUnit.SECONDS)).contains("000001.SH"));
		Stock.SubscribeRequest(null, new String[] {"000001.SH"}, new int[] {3}, new NetCallerModel(""), probe);
	}

	@Test
	public void phoneMenuKeepsTheSubmenuThatARowOpens() throws Exception {
		login("f9menu", "F_MobileF9");
		F9ViewController page = new F9ViewController(main, "600000.SH");
		main.pushView(page);
		ListView list = (ListView) page.findViewById(R.id.f9_sector_list);
		await(() -> list.getChildCount() > 4);
		// 行业比较 has a submenu
		list.getChildAt(4).findViewById(4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, list.getChildAt(4).findViewById(R.id.f9_adapter_expand).getVisibility());
	}

	private static String codes(Vector push) {
		StringBuilder codes = new StringBuilder();
		// A null push gives an empty string; each element is cast to RealQuoteItem and its code
		// added with a trailing space, e.g. "000001.SH 600000.SH ".
		for (Object o : push == null ? new Vector() : push) {
			codes.append(((RealQuoteItem) o).WindCode).append(' ');
		}
		return codes.toString();
	}

	@Test
	public void phoneControllerDoesTheSameAsThePushedPage() throws Exception {
		assertEquals(0, SkyRegister.anonymousLogin());
		F9ViewController page = new F9ViewController(main, "600000.SH");
		main.pushView(page);
		WebView webView = (WebView) page.findViewById(R.id.f9_webview);
		String url = nextUrl(webView, null);
		assertEquals(WEB + "/home/stock/html_wind/600000.SH.shtml", url);
		assertTrue(fetch(url).contains("<h3>浦发银行 600000.SH 股票速览</h3>"));

		ListView list = (ListView) page.findViewById(R.id.f9_sector_list);
		// The controller's sector list is filled at once with the same seven groups as the pushed
		// page.
		assertEquals(7, list.getAdapter().getCount());
		// another subscriber's snapshot (an index) leaves the stock menu alone
		final BlockingQueue<Object> snapshots = new LinkedBlockingQueue<Object>();
		ITcpDataReceiver other = new ITcpDataReceiver() {
			public void onSubDataRecived(Vector v) {
			}

			public boolean onMaskDataReceived(Object data, int type) {
				return snapshots.add(data);
			}
		};
		Stock.SubscribeRequest(new String[] {"000300.SH"}, null, new int[] {133}, new NetCallerModel(""), other);
		// Waits for the other subscriber's snapshot, then drains the looper so any handling of it
		// has run before the menu size is checked again.
		await(() -> codes((Vector) snapshots.poll()).contains("000300.SH"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(7, list.getAdapter().getCount());
		Stock.SubscribeRequest(null, new String[] {"000300.SH"}, new int[] {133}, new NetCallerModel(""), other);
		await(() -> list.getChildCount() > 1);
		// the row sets its position as the id of its layout
		list.getChildAt(1).findViewById(1).performClick();
		// An anonymous click on row 1 gets the login prompt and leaves the web view on the first
		// URL.
		assertEquals(main.getString(R.string.need_iwind_login), alert());
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
	}
}
