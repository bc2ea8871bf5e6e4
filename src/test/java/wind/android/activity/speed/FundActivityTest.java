/*
 * Drives FundActivity pages pushed onto the app's page stack against a local web server, checking
 * the detail panel, the trend chart for each cycle, the compared title chosen for each kind of
 * fund, and the F11 and add buttons. setUp points the "f9server" entry of ServerList at that
 * server before the delegate activity is built, so every request a page makes reaches it. tearDown
 * closes the shared database and stops the web server; it ends the Sky session and stops the Sky
 * server only when a test started one. Results arrive asynchronously, so tests poll with waitFor,
 * which idles the main looper between checks, and search the flattened text of a view tree built
 * by texts.
 */
package wind.android.activity.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import business.SkyRegister;

import controller.StackController;

import database.DBBase;

import datamodel.network.ServerList;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.function.BooleanSupplier;

import network.SkyProcessor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubs.SkyServer;
import stubs.WebServer;

import util.MD5;

import wind.adf.R;
import wind.android.activity.speed.fund.FundF11Activity;
import wind.android.tools.Skin;
import wind.app.WiAndroidAppDelegate;

/**
 * The fund page pushed on the page stack, against the fund service of the HTTP stand-in
 * (stubs/data/fund.txt: 110022.OF a stock fund with 100 months of net values, 000198.OF a
 * money-market fund, 505888.SH a closed fund filed under 其它类基金).
 */
@RunWith(RobolectricTestRunner.class)
public class FundActivityTest {
	/**
	 * The pattern weekday formats with: a four-digit year, month and day joined by slashes, the
	 * form in which dates are searched for in the chart's text.
	 */
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");
	/**
	 * Restarted for each test on a port the system picks, so the real port is always read back
	 * with getPort.
	 */
	private WebServer web;
	/**
	 * Stays null unless a test starts the Sky server; tearDown uses that to skip ending a session
	 * that was never opened.
	 */
	private SkyServer sky;
	/**
	 * The started delegate activity; every page is constructed with it as its host.
	 */
	private WiAndroidAppDelegate main;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port, so runs of this class never wait on a fixed
		// one.
		web = WebServer.start(0);
		ServerList.getInstance().setServers("f9server", "127.0.0.1:" + web.getPort());
		// Reports free space on the data directory so storage checks in the app find room under
		// Robolectric.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// StackController is a singleton shared across tests, so pages an earlier test pushed are
		// cleared first.
		StackController.getInstance().popAllView();
		// The static optional group would otherwise keep whatever an earlier test left in it.
		Skin.currentOptionalGroup = null;
		// setup() runs the create, start and resume steps, so the main controller that open pushes
		// onto exists.
		main = Robolectric.buildActivity(WiAndroidAppDelegate.class).setup().get();
	}

	@After
	public void tearDown() {
		// DBBase is a singleton; closing it lets the next test's delegate open the database again.
		DBBase.getInstance().close();
		web.stop();
		if (sky != null) {
			SkyProcessor.getInstance().skyTerminate();
			sky.stop();
		}
	}

	/**
	 * Pushes the page and returns at once without waiting for any answer; callers poll for what
	 * they need.
	 */
	private FundActivity open(String code) {
		FundActivity page = new FundActivity(main, code);
		WiAndroidAppDelegate.getMainController().pushView(page);
		return page;
	}

	/**
	 * Tries at most 200 times, 50 ms apart (about 10 s plus idle time), running queued main-looper
	 * tasks before each check so network answers posted to the main thread get delivered; on the
	 * last miss it calls fail with the description.
	 */
	private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out: " + what);
	}

	/** every text under v, one a line */
	private static String texts(View v) {
		// A TextView ends the recursion with its own text; a ViewGroup concatenates its children
		// depth-first in child order; any other view adds nothing, so an empty string means no
		// text was found.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}

	/**
	 * Empty until the trend answer sets the title, which is what the tests' first waits poll for.
	 */
	private static String title(FundActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** the first weekday on or after d */
	private static String weekday(LocalDate d) {
		// Saturday moves two days to Monday, Sunday one day, and a weekday stays as it is;
		// holidays are not skipped.
		while (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY) {
			d = d.plusDays(1);
		}
		return d.format(DAY);
	}

	@Test
	public void openedPageShowsTheDetailAndTheQuarterTrendWithBothTitles() throws Exception {
		FundActivity page = open("110022.OF");
		waitFor("trend titles", () -> title(page, R.id.fund_text_title).length() > 0);
		assertEquals("易方达消费行业", title(page, R.id.fund_text_title));
		assertEquals("沪深300", title(page, R.id.fund_compared_text_title));
		String detail = texts(page.fund_detail);
		assertTrue(detail, detail.contains("易方达消费行业 110022.OF"));
		assertTrue(detail, detail.contains("普通股票型基金"));
		assertTrue(detail, detail.contains("单位净值"));
		// Type 0 is the page's default cycle, the three-month range in the starts table of the
		// next test.
		assertEquals(0, page.getRequestType());
		String chart = texts(page.fund_view);
		// The default chart's text includes the first weekday three months back.
		assertTrue(chart, chart.contains(weekday(LocalDate.now().minusMonths(3))));
	}

	@Test
	public void eachCycleDrawsItsRange() throws Exception {
		FundActivity page = open("110022.OF");
		// A slash in the chart's text means a date has been drawn, so the default cycle's chart is
		// on screen before the cycles change.
		waitFor("first trend", () -> page.getRequestType() == 0 && texts(page.fund_view).contains("/"));
		LocalDate today = LocalDate.now();
		// ¼, ½, 1, 3, 5 years, then since setup (the first of the 100 months)
		LocalDate[] starts = {today.minusMonths(3), today.minusMonths(6), today.minusMonths(12), today.minusMonths(36),
				today.minusMonths(60), today.minusMonths(99)};
		// Going from 5 down to 0 makes every request differ from the one before; each cycle
		// indexes starts, so cycle 2 expects the first weekday twelve months back and cycle 5 the
		// one 99 months back.
		for (int cycle : new int[] {5, 4, 3, 2, 1, 0}) {
			page.rquestCycle(cycle);
			String start = weekday(starts[cycle]);
			// Passes once the new range's first weekday shows; the page must then report the cycle
			// that was asked for.
			waitFor("cycle " + cycle, () -> texts(page.fund_view).contains(start));
			assertEquals(cycle, page.getRequestType());
		}
	}

	@Test
	public void failedTrendRequestStopsTheProgress() throws Exception {
		FundActivity page = open("110022.OF");
		waitFor("first trend", () -> page.getRequestType() == 0 && texts(page.fund_view).contains("/"));
		String quarter = texts(page.fund_view);
		// Nothing is expected to listen on port 1 locally, so the next trend request cannot
		// connect.
		ServerList.getInstance().setServers("f9server", "127.0.0.1:1");
		page.rquestCycle(1);
		// the chart: the lines, the highest and lowest values, the progress
		View progress = ((ViewGroup) page.fund_view.getChildAt(0)).getChildAt(3);
		// The progress shows as soon as the request is made, before any answer.
		assertEquals(View.VISIBLE, progress.getVisibility());
		waitFor("progress closed", () -> progress.getVisibility() == View.GONE);
		// After the request gives up, the chart still holds the quarter trend's text unchanged.
		assertEquals(quarter, texts(page.fund_view));
	}

	@Test
	public void moneyMarketFundTakesTheCurrencyFundRequest() throws Exception {
		FundActivity page = open("000198.OF");
		// the open-fund request would find no trend for it and draw nothing
		waitFor("trend titles", () -> title(page, R.id.fund_text_title).length() > 0);
		// The compared title is a one-year deposit rate rather than an index, and the detail shows
		// the seven-day annualised yield.
		assertEquals("一年期定期存款利率", title(page, R.id.fund_compared_text_title));
		assertTrue(texts(page.fund_detail).contains("七日年化收益率"));
	}

	@Test
	public void otherFundTakesItsLevel3Category() throws Exception {
		// 其它类基金 is too broad: its level-3 category 封闭式基金 picks the closed-fund request (an
		// open-fund request finds no trend for it)
		FundActivity page = open("505888.SH");
		waitFor("trend titles", () -> title(page, R.id.fund_text_title).length() > 0);
		assertEquals("中债总财富指数", title(page, R.id.fund_compared_text_title));
	}

	@Test
	public void f11ButtonPushesTheFundsDetailPage() throws Exception {
		ServerList.getInstance().setServers("f9server", "127.0.0.1:" + web.getPort());
		FundActivity page = open("110022.OF");
		// performClick runs synchronously, so the F11 page is on top of the stack with no wait.
		page.f11Button.performClick();
		View top = StackController.getInstance().getTopView().getBaseActivity();
		assertTrue(top instanceof FundF11Activity);
		String url = shadowOf((WebView) top.findViewById(R.id.fund_f11_webview)).getLastLoadedUrl();
		// The URL must begin with the local server's base, the F11 path and the windcode
		// parameter, followed by further parameters after the ampersand.
		assertTrue(url, url.startsWith("http://127.0.0.1:" + web.getPort() + "/Fund/F11.aspx?windcode=110022.OF&"));
	}

	@Test
	public void addButtonAddsTheFundToTheOptionalList() throws Exception {
		// The Sky server binds a fixed port; retry waits while another run still holds it.
		sky = SpeedActivityTest.retry(() -> SkyServer.start(SkyServer.DEFAULT_PORT));
		// loginServer returns 0 when the login succeeds.
		assertEquals(0, SkyRegister.loginServer("fundfan", new MD5().getMD5ofStr("pw")));
		// the server list that login brings names the HTTP stand-in's fixed port: this test's is another
		ServerList.getInstance().setServers("f9server", "127.0.0.1:" + web.getPort());
		FundActivity page = open("110022.OF");
		// Before the fund is added, the add button sits inside pasteFunctionView.
		assertTrue(page.addButton.getParent() == page.pasteFunctionView);
		page.addButton.performClick();
		// the splash's login before the Sky stand-in was up may have left a no-network toast
		waitFor("add result", () -> "添加自选成功".equals(ShadowToast.getTextOfLatestToast()));
		// The server now lists the code for this user.
		assertTrue(SkyServer.optionalStocks("fundfan").contains("110022.OF"));
		// After the add succeeds, the page detaches the button entirely.
		assertNull(page.addButton.getParent());
		// a second page of the same fund has no add button
		FundActivity again = open("110022.OF");
		assertFalse(again.addButton.getParent() == again.pasteFunctionView);
	}
}
