/*
 * Drives SpeedActivity, the stock quote page, against a quote server and a Sky server on fixed
 * ports. It covers the snapshot and trend, pushed minutes, the K-line with its settings panel,
 * zoom and price adjustment, DrawHelp drawing, the optional-list button, the F9 page,
 * unsubscribing and the K gesture. setUp starts both servers (retrying while a port is taken),
 * builds a SkySessionTest.Main activity to host the page stack, installs the delegate's bars with
 * AppHost.shell and logs in anonymously. Each test opens its page through open, which waits until
 * the trend chart holds more than one minute. Chart state without an accessor is read by
 * reflection through get, and waitFor idles the main looper between checks with a 10 s limit.
 */
package wind.android.activity.speed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import business.SkyRegister;

import controller.StackController;

import datamodel.network.KlineParamentCycle;
import datamodel.network.RealQuoteItem;
import datamodel.network.SpeedConst;
import datamodel.speed.NewKLineData;
import datamodel.speed.NewKLineDataItem;
import datamodel.speed.NewTrendData;
import datamodel.speed.NewTrendDataItem;

import java.lang.reflect.Field;
import java.net.BindException;
import java.util.concurrent.Callable;

import network.SkyProcessor;
import network.SkySessionTest;
import network.TcpProcessor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import stubs.QuoteServer;
import stubs.SkyServer;

import ui.UIButton;
import ui.UIFont;

import util.CGRect;

import wind.adf.R;
import wind.android.activity.speed.drawhelp.DrawHelp;
import wind.android.activity.speed.trendchart.TrendChartView;
import wind.android.activity.speed.view.speedmanager.KlineMoveView;
import wind.android.activity.speed.view.speedmanager.KlineView;
import wind.android.activity.speed.view.speedmanager.TitleView;
import wind.app.AppHost;
import wind.app.WiAndroidAppDelegate;

/**
 * The stock quote page pushed on the page stack, against the quote and Sky stand-ins on the ports
 * the settings name (serverlist.properties, res/xml/skyserver.xml).
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedActivityTest {
	/**
	 * Started before each test; its subscribed() shows which codes the page asked to have pushed.
	 */
	private QuoteServer quotes;
	/**
	 * Started before each test; a test also reads the news reports it received and the optional
	 * stocks it stored.
	 */
	private SkyServer sky;
	private SkySessionTest.Main main;
	/**
	 * The delegate returned by AppHost.shell, whose sidebar one test clicks.
	 */
	private WiAndroidAppDelegate delegate;

	/**
	 * A server start that may throw BindException, which retry catches.
	 */
	interface Start<T> {
		T start() throws Exception;
	}

	/**
	 * Calls start until it returns without a BindException, sleeping 1 s between tries; the
	 * failure at i == 30 (the 31st try) is rethrown, and any other exception passes through at
	 * once. FundActivityTest uses it too.
	 */
	static <T> T retry(Start<T> start) throws Exception {
		for (int i = 0;; i++) {
			try {
				return start.start();
			} catch (BindException e) {
				if (i == 30)
					throw e;
				Thread.sleep(1000);
			}
		}
	}

	@Before
	public void setUp() throws Exception {
		quotes = retry(() -> QuoteServer.start(18602));
		sky = retry(() -> SkyServer.start(SkyServer.DEFAULT_PORT));
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		StackController.getInstance().popAllView();
		// Pages are hosted on this activity, not on a started WiAndroidAppDelegate.
		main = Robolectric.buildActivity(SkySessionTest.Main.class).setup().get();
		// Gives the delegate a navigation bar and a sidebar bound to main, and makes it the
		// delegate's static main.
		delegate = AppHost.shell(main);
		// anonymousLogin returns 0 on success; every test needs the session before a page opens.
		assertEquals(0, SkyRegister.anonymousLogin());
	}

	@After
	public void tearDown() {
		// the quote stand-in first: a setUp that found the Sky port taken leaves sky null
		quotes.stop();
		// Ends the client session before its server goes away.
		SkyProcessor.getInstance().skyTerminate();
		sky.stop();
	}

	/**
	 * Looks for the field on the runtime class first, then on each superclass. If no class
	 * declares it, the loop climbs past Object and getDeclaredField is called on null, which
	 * throws NullPointerException.
	 */
	static Object get(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass();; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			}
		}
	}

	/** idles the main looper until the condition holds */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// The 10 s deadline is set once per call. The condition is checked right after each idle,
		// so it sees results the looper just delivered; assertTrue stops the test with "timed out"
		// once the deadline has passed and the condition still does not hold.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	/**
	 * Waits until the trend vector exists and has at least two minutes, so every test starts from
	 * a drawn trend.
	 */
	private SpeedActivity open(String code) throws Exception {
		final SpeedActivity page = new SpeedActivity(main, code);
		main.pushView(page);
		waitFor(() -> trend(page) != null && trend(page).size() > 1);
		return page;
	}

	/** the minutes the trend chart draws */
	private static java.util.Vector<?> trend(SpeedActivity page) throws Exception {
		// newTrendDataVec is a private field of the chart view; it is null until the first trend
		// arrives, which is why open checks for null.
		return (java.util.Vector<?>) get(chart(page), "newTrendDataVec");
	}

	private static ListView ticks(SpeedActivity page) {
		return (ListView) page.findViewById(R.id.speed_detail_list);
	}

	private static View chart(SpeedActivity page) {
		// The first child of speed_view is whichever chart is shown, the trend or the K-line, so
		// the result changes when the page switches charts.
		return ((ViewGroup) page.findViewById(R.id.speed_view)).getChildAt(0);
	}

	@Test
	public void openedPageShowsTheSnapshotAndTrendAndFollowsPushes() throws Exception {
		final SpeedActivity page = open("600000.SH");

		assertTrue(quotes.subscribed().contains("600000.SH"));
		TitleView title = (TitleView) page.findViewById(R.id.speed_title);
		assertEquals(View.VISIBLE, title.getVisibilityTrend());
		TextView price = (TextView) title.findViewById(R.id.price);
		// The price reads "--" until a snapshot has arrived.
		assertNotEquals("--", price.getText().toString());
		TextView name = (TextView) ((ViewGroup) page.findViewById(R.id.speed_right)).getChildAt(0);
		assertEquals("浦发银行 600000.SH", name.getText().toString());
		// The minute count at opening; pushes may only add to it.
		final int minutes = trend(page).size();

		// Rows in the tick list show that pushed quotes reach the page.
		waitFor(() -> ticks(page).getAdapter().getCount() > 0);
		assertTrue(trend(page).size() >= minutes);
		// Waits until the Sky server's recorded news reports include this code.
		waitFor(() -> sky.news.reports.toString().contains("000100470001"));
	}

	@Test
	public void aTrendThatComesWhileAnotherWaitsReachesTheTitle() throws Exception {
		SpeedActivity page = open("600000.SH");
		// Two trends arrive back to back before the looper runs; the title must show the second
		// one, so 101600 in hhmmss reads "10:16".
		page.updateData(minute(101500), SpeedConst.REQ_FORMALIZED_TREND);
		page.updateData(minute(101600), SpeedConst.REQ_FORMALIZED_TREND);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("10:16", ((TextView) page.findViewById(R.id.speed_title).findViewById(R.id.time)).getText().toString());
	}

	@Test
	public void aPushWithATradingDateAfterTheChartIsDisposedIsTaken() throws Exception {
		// The chart is disposed before the push below reaches it.
		TrendChartView view = (TrendChartView) chart(open("600000.SH"));
		view.dispose();
		RealQuoteItem push = new RealQuoteItem();
		push.WindCode = "600000.SH";
		push.indicators = new int[] {146};
		push.value = new float[] {20261216};
		// The test passes if this call returns without throwing.
		view.setUpdateRealQuoteItem(push);
	}

	/**
	 * A trend with a single minute at the given hhmmss time and a price of 10.
	 */
	private static NewTrendData minute(int time) {
		NewTrendDataItem item = new NewTrendDataItem();
		item.setTime(time);
		item.setPrice(10f);
		NewTrendData trend = new NewTrendData();
		trend.setTrendLineList(new java.util.Vector(java.util.Arrays.asList(item)));
		return trend;
	}

	private static void touch(View v, int action) {
		// A one-pointer event at (1, 1), with down time and event time both now and no meta state.
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
	}

	/** taps a row of one of the settings panel's lists */
	private static void tap(SpeedActivity page, int listId, int row) {
		// getView builds a fresh row for the position; a down then an up on its roundRectItem
		// child is what the row reads as a tap.
		ListView list = ((ui.RoundRectList) page.findViewById(listId)).rowItemList;
		View rect = list.getAdapter().getView(row, null, list).findViewById(R.id.roundRectItem);
		touch(rect, MotionEvent.ACTION_DOWN);
		touch(rect, MotionEvent.ACTION_UP);
	}

	/**
	 * Releasing a UIButton tagged 1 on the page switches to the K-line; the wait for type 0 lets
	 * the day bars load before the chart, now a KlineView, is returned.
	 */
	private KlineView toKline(final SpeedActivity page) throws Exception {
		UIButton button = new UIButton(main);
		button.setButtonTag(1);
		page.touchEvent(button, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		waitFor(() -> page.getKlineType() == 0);
		return (KlineView) chart(page);
	}

	private static NewKLineData bars(KlineView view) throws Exception {
		// kLineData is private to KlineView, so it is read through get.
		return (NewKLineData) get(view, "kLineData");
	}

	@Test
	public void klineShowsAveragesAndTheSettingsPanelChangesIndicatorAndCycle() throws Exception {
		final SpeedActivity page = open("600000.SH");
		KlineView view = toKline(page);
		NewKLineData day = bars(view);
		NewKLineDataItem last = (NewKLineDataItem) day.getKlineList().lastElement();
		// The 5- and 20-period averages (fields spelled avarage) must be computed for the newest
		// bar.
		assertTrue(last.avarage5 > 0 && last.avarage20 > 0);

		// the sidebar goes back to the trend and again to the K-line
		View tread = delegate.sidebarView.getChildAt(1);
		tread.performClick();
		assertFalse(chart(page) instanceof KlineView);
		delegate.sidebarView.getChildAt(1).performClick();
		assertSame(view, chart(page));

		// setButton opens the settings dialog; a tap on row 1 of the indicator list sets indicator
		// 2 and closes the dialog.
		page.onOptionalClick(page.setButton);
		assertTrue(page.settingDailog.isVisibility());
		tap(page, R.id.speed_macd_list, 1);
		assertEquals(2, page.getIndicator());
		assertFalse(page.settingDailog.isVisibility());
		// The macd check comes after a measure, layout and draw at 800 by 600.
		view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 800, 600);
		view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(800, 600, android.graphics.Bitmap.Config.ARGB_8888)));
		assertNotEquals(0f, last.macd[0]);

		page.onOptionalClick(page.setButton);
		// Row 1 of the cycle list gives kline type 1, with fewer bars than the day list kept in
		// day.
		tap(page, R.id.speed_cycle_list, 1);
		waitFor(() -> page.getKlineType() == 1);
		assertTrue(bars(view).getKlineList().size() < day.getKlineList().size());
	}

	/**
	 * Measures, lays out and draws the view at a fixed 800 by 600 into an ARGB bitmap.
	 */
	private static void paint(KlineView view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 800, 600);
		view.draw(new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void klineScalesZoomAndLabelsFollowTheBarsInView() throws Exception {
		final SpeedActivity page = open("600000.SH");
		KlineView view = toKline(page);
		int size = bars(view).getKlineList().size();
		page.onOptionalClick(page.setButton);
		// Row 2 of the indicator list is chosen before drawing, and the kdj scale read below is
		// checked after a draw.
		tap(page, R.id.speed_macd_list, 2);
		paint(view);

		// a pinch at the right of the chart keeps the newest bars in view
		view.touchZoom(700, 100, 740, 100);
		view.touchZoom(680, 100, 760, 100);
		view.touchEnd(760, 100);
		// The first bar in view plus the number of bars in view equals the list size, so the
		// newest bar stays last on screen.
		assertEquals(size, (Integer) get(view, "startIndexKline") + (Integer) get(view, "klineCount"));

		// bars whose KDJ stays within 40..60 get a KDJ scale of their own
		NewKLineData other = new NewKLineData();
		other.setWindCode("600036.SH");
		for (int i = 0; i < 3; i++) {
			NewKLineDataItem bar = new NewKLineDataItem();
			bar.data = 20261214 + i;
			bar.open = bar.high = bar.low = bar.close = 10;
			// K goes 40, 50, 60 while D and J stay at 50, so the highest value is 60 and the
			// lowest 40, the kdj scale asserted below.
			bar.K = 40 + i * 10;
			bar.D = bar.J = 50;
			// Each bar points back to the list that holds it.
			bar.parent = other;
			other.getKlineList().add(bar);
		}
		view.setListData(other);
		paint(view);
		assertArrayEquals(new float[] {60, 40}, (float[]) get(view, "kdj"), 0);

		// 5-minute bars of one day are labelled with their times
		page.onOptionalClick(page.setButton);
		// Row 3 of the cycle list selects five-minute bars.
		tap(page, R.id.speed_cycle_list, 3);
		waitFor(() -> page.getKlineType() == KlineParamentCycle.FiveMinite);
		paint(view);
		String left = ((TextView) get(view, "leftDate")).getText().toString();
		// The leftmost label must read as hours and minutes, two digits each.
		assertTrue(left, left.matches("\\d\\d:\\d\\d"));

		// the moving-average row is 20dp high
		RuntimeEnvironment.setQualifiers("xhdpi");
		assertEquals(40, new KlineMoveView(new LinearLayout(main), 2).getView().getLayoutParams().height);
	}

	/**
	 * Native graphics mode makes drawing actually reach the bitmap's pixels, which getPixel then
	 * reads.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void drawHelpDrawsInsideTheBoundsItIsGiven() {
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		DrawHelp help = new DrawHelp();
		help.setCanvas(new Canvas(bitmap));
		help.setColor(Color.RED);
		help.setLineWidth(4);
		// a circle of radius 10 at (50, 50): its right edge is at x 70
		help.drawArc(50, 50, 10, 0, 360, true);
		assertEquals(Color.RED, bitmap.getPixel(70, 60));
		// the ellipse inside 0,60 - 40,80, filled
		help.FillEllipseInRect(new CGRect(0, 60, 40, 20));
		assertEquals(Color.RED, bitmap.getPixel(20, 70));
		// a gradient 50 wide
		DrawHelp.drawList(new Paint(), new Canvas(bitmap), 0, 80, 50, 10, Color.BLUE, Color.BLUE);
		assertEquals(Color.BLUE, bitmap.getPixel(40, 85));
		assertEquals(0, bitmap.getPixel(60, 85));
		// text in the font set
		help.setFont(new UIFont(Typeface.DEFAULT_BOLD, 20));
		help.drawText("6.66", 0, 0);
		assertEquals(20, help.getPaint().getTextSize(), 0);
		assertSame(Typeface.DEFAULT_BOLD, help.getPaint().getTypeface());
	}

	@Test
	public void priceAdjustmentScalesBarsByTheServersFactors() throws Exception {
		final SpeedActivity page = open("600000.SH");
		KlineView view = toKline(page);
		// Price adjustment must be on before the factors are used.
		waitFor(() -> page.isFq());
		NewKLineDataItem bar = new NewKLineDataItem();
		bar.data = 20260101;
		bar.close = 10;

		page.onOptionalClick(page.setButton);
		tap(page, R.id.speed_fq_list, 2);
		// Fq row 2 sets rehabilitation 11 and divides the close by the server's factor, 10 / 0.962
		// ≈ 10.395.
		assertEquals(11, view.getRehabilitation());
		assertEquals(10 / 0.962f, view.getFQDataItem(bar).getFqPriceClose(), 1e-3);
		page.onOptionalClick(page.setButton);
		tap(page, R.id.speed_fq_list, 1);
		// Row 1 multiplies instead, so 10 × 0.955 = 9.55.
		assertEquals(10 * 0.955f, view.getFQDataItem(bar).getFqPriceClose(), 1e-3);
		page.onOptionalClick(page.setButton);
		tap(page, R.id.speed_fq_list, 0);
		// Row 0 leaves the price unadjusted at 10.
		assertEquals(10f, view.getFQDataItem(bar).getFqPriceClose(), 1e-6);
	}

	@Test
	public void addToOptionalKeepsTheCodeForTheUserAndHidesTheButton() throws Exception {
		assertEquals(0, SkyRegister.loginServer("speed_opt", new util.MD5().getMD5ofStr("pw")));
		// The static optional group is reset so the login just made decides what the page shows.
		wind.android.tools.Skin.currentOptionalGroup = null;
		final SpeedActivity page = open("600000.SH");
		// The add button is on the page before the code is added.
		assertTrue(page.pasteFunctionView.indexOfChild(page.addButton) >= 0);

		page.addButton.performClick();
		waitFor(() -> "添加自选成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		// The server stores exactly this one code for the user.
		assertEquals("[600000.SH]", SkyServer.optionalStocks("speed_opt").toString());
		assertEquals(-1, page.pasteFunctionView.indexOfChild(page.addButton));

		// This page is only constructed, never pushed, yet it already lacks the button.
		SpeedActivity again = new SpeedActivity(main, "600000.SH");
		assertEquals(-1, again.pasteFunctionView.indexOfChild(again.addButton));
	}

	@Test
	public void f9ButtonPushesTheCompanyDataPage() throws Exception {
		SpeedActivity page = open("600000.SH");
		page.onOptionalClick(page.textButton);
		// The pushed F9 page becomes the container's first child.
		assertTrue(main.getContainer().getChildAt(0) instanceof wind.android.activity.f9.SpeedF9View);
	}

	@Test
	public void leavingThePageUnsubscribes() throws Exception {
		// A plain page pushed below, so popping the quote page still leaves a page on the stack.
		activity.BaseActivity below = new activity.BaseActivity(main);
		below.onCreate(null);
		main.pushView(below);
		open("600000.SH");
		assertTrue(quotes.subscribed().contains("600000.SH"));
		main.popView();
		// Popping the page stops the subscription, which shows on the quote server.
		waitFor(() -> !quotes.subscribed().contains("600000.SH"));
	}

	@Test
	public void kGestureOpensTheIndexKline() throws Exception {
		SpeedActivity page = open("600000.SH");
		page.onGestureRecognized("k");
		// The gesture starts ScrollSpeedAcivity by intent; the test builds that activity from the
		// recorded intent.
		android.content.Intent next = shadowOf(main).getNextStartedActivity();
		ScrollSpeedAcivity gesture = Robolectric.buildActivity(ScrollSpeedAcivity.class, next).setup().get();
		final SpeedActivity index = (SpeedActivity) ((ViewGroup) gesture.findViewById(android.R.id.content)).getChildAt(0);
		// The SpeedActivity inside the started activity opens straight on the K-line, for the code
		// checked below.
		waitFor(() -> index.getKlineType() == 0);
		assertEquals("000001.SH", bars((KlineView) chart(index)).getWindCode());
	}
}
