/*
 * Runs the watchlist, market, news and research report pages inside a Robolectric main activity,
 * against the Sky, quote and HTTP servers that AppHost starts before each test. Setup resets the
 * shared view stack, opens a database named after the class and clears the cached Skin lists, so
 * no state carries over between tests. Pages are built directly and pushed on the main view stack.
 * await then runs the looper until data fetched on other threads has arrived. Rows are read by
 * rendering adapter views, and clicks are checked by the page that ends on top of StackController;
 * login also fills the account's watchlist through OptionalStockEdit.
 */
package wind.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.BaseActivity;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import business.SkyRegister;

import controller.StackController;

import database.DBBase;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import network.SkySessionTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubs.SkyServer;

import ui.CTextView;
import ui.HTMLContentView;

import util.MD5;

import wind.adf.R;
import wind.android.activity.market.MarketView;
import wind.android.activity.news.NewsViewController;
import wind.android.activity.optionalstock.OptionalStockActivity;
import wind.android.activity.optionalstock.OptionalStockEdit;
import wind.android.activity.research.ResearchViewController;
import wind.android.activity.speed.SpeedActivity;
import wind.android.listener.OnEditOptionalStockListener;
import wind.android.tools.Skin;
import wind.android.ui.CustomTabView;
import wind.app.AppHost;
import wind.app.WiAndroidAppDelegate;

/**
 * The four tab pages, pushed on the main controller's stack as WiAndroidAppDelegate.touchEvent
 * pushes them, against the stand-ins on the ports the app's settings name: Sky 18601, quote 18602,
 * HTTP 18603.
 */
@RunWith(RobolectricTestRunner.class)
public class TabPagesTest {
	/**
	 * Main activity built fresh in every setUp; pages are created with it as their context and
	 * pushed onto it.
	 */
	private SkySessionTest.Main main;

	@Before
	public void setUp() throws Exception {
		// Servers start first because every login and page load in the tests talks to them.
		AppHost.startServers();
		// Gives the data directory a size, so free-space queries made through StatFs get numbers
		// back.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
		// The permission is granted before the activity is built, so code run during setup already
		// has it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// StackController is shared across tests, so pages left by an earlier test are removed
		// before a new main activity is built.
		StackController.getInstance().popAllView();
		main = Robolectric.buildActivity(SkySessionTest.Main.class).setup().get();
		DBBase.getInstance().setContext(main);
		DBBase.getInstance().createOrOpenDatabase("TabPagesTest");
		AppHost.shell(main);
		// Both Skin fields are static; clearing them lets emptyWatchlistShowsAnEmptyList wait for
		// currentOptionalGroup to be filled again by this test's login.
		Skin.topicList = null;
		Skin.currentOptionalGroup = null;
	}

	@After
	public void tearDown() {
		AppHost.stopServers();
		DBBase.getInstance().close();
	}

	/** runs the main looper (and its frames) until the value is there (not null, not false) */
	private static <T> T await(Supplier<T> value) throws InterruptedException {
		// Up to 200 rounds, each advancing 20 ms of looper time and then sleeping 100 ms of real
		// time, so work on network threads gets about 20 seconds to finish; Boolean.FALSE counts
		// as not ready, so boolean conditions can be awaited too.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			T v = value.get();
			if (v != null && !Boolean.FALSE.equals(v)) {
				return v;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	/** a named login with its optional stocks added through the app's own call, kept in DBBase as the login panel does */
	private static void login(String name, String... codes) throws Exception {
		// A result of 0 is the success the test requires; the name then goes to DBBase under
		// _loginName.
		assertEquals(0, SkyRegister.loginServer(name, new MD5().getMD5ofStr("pw")));
		DBBase.getInstance().updateKeyValue("_loginName", name);
		final LinkedBlockingQueue<Boolean> added = new LinkedBlockingQueue<Boolean>();
		OptionalStockEdit edit = new OptionalStockEdit(RuntimeEnvironment.getApplication());
		edit.setOnEditStockListener(new OnEditOptionalStockListener() {
			public void onAddStock(boolean addSuccess) {
				added.add(addSuccess);
			}

			public void onDelStock(boolean delSuccess) {
			}
		});
		// Codes are added one at a time in the given order, each waiting up to 10 seconds for its
		// add callback to report true before the next starts.
		for (String code : codes) {
			edit.addToOptional(code, "");
			assertTrue(added.poll(10, TimeUnit.SECONDS));
		}
	}

	private static List<String> rows(final ListView list, final int... ids) {
		List<String> rows = new ArrayList<String>();
		// Renders every adapter position with a new view rather than reading visible children, so
		// rows off screen are counted too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			String text = "";
			for (int id : ids) {
				// Joins the texts of the given ids with single spaces, e.g. ids wind_code and
				// stock_name give "600000.SH" plus the name as one string.
				text += (text.isEmpty() ? "" : " ") + ((TextView) row.findViewById(id)).getText();
			}
			rows.add(text);
		}
		return rows;
	}

	private static void click(ListView list, int position) {
		// The position doubles as the row id passed to the click.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** the code of the quote page on top */
	private static String topQuotePage() throws Exception {
		// Fails with the top page's string form when it is not a SpeedActivity, then reads its
		// private windCode field by reflection.
		BaseActivity top = StackController.getInstance().getTopView().getBaseActivity();
		assertTrue(String.valueOf(top), top instanceof SpeedActivity);
		Field code = SpeedActivity.class.getDeclaredField("windCode");
		code.setAccessible(true);
		return (String) code.get(top);
	}

	private ListView watchlist(String name, String... codes) throws Exception {
		login(name, codes);
		OptionalStockActivity page = new OptionalStockActivity(main);
		main.pushView(page);
		return (ListView) page.findViewById(R.id.optional_listview);
	}

	@Test
	public void watchlistShowsTheAccountsStocksWithLivePrices() throws Exception {
		final ListView list = watchlist("watcher", "600000.SH", "000001.SZ");
		// Waits until both price cells show digits with two decimals, e.g. "[10.25, 8.40]", which
		// means live quotes have arrived.
		await(() -> rows(list, R.id.new_price).toString().matches("\\[\\d+\\.\\d\\d, \\d+\\.\\d\\d\\]"));
		List<String> rows = rows(list, R.id.stock_name, R.id.wind_code);
		// Rows are expected in the order the codes were added.
		assertEquals("[浦发银行 600000.SH, 平安银行 000001.SZ]", rows.toString());
		assertTrue(rows(list, R.id.change).get(0).endsWith("%"));
	}

	@Test
	public void watchlistRowOpensTheQuotePageOfItsCode() throws Exception {
		final ListView list = watchlist("clicker", "600000.SH", "000001.SZ");
		await(() -> list.getAdapter().getCount() == 2);
		click(list, 1);
		assertEquals("000001.SZ", topQuotePage());
	}

	@Test
	public void emptyWatchlistShowsAnEmptyList() throws Exception {
		ListView list = watchlist("newcomer");
		await(() -> Skin.currentOptionalGroup);
		// Drains work still queued after the group arrived, so the adapter has been refreshed
		// before its count is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Skin.currentOptionalGroup.isEmpty());
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(StackController.getInstance().getTopView().getBaseActivity() instanceof OptionalStockActivity);
	}

	@Test
	public void marketShowsTheSectorRankedByChange() throws Exception {
		MarketView page = new MarketView(main);
		main.pushView(page);
		final ListView list = (ListView) page.findViewById(R.id.common_list);
		// the quote stand-in has ten stocks in 沪深A股, one page
		await(() -> list.getAdapter().getCount() == 10);
		assertTrue(rows(list, R.id.wind_code, R.id.stock_name).contains("600000.SH 浦发银行"));
		List<String> changes = rows(list, R.id.change_range);
		// Each change must be at least the next one once the percent sign is stripped, e.g.
		// "3.10%" then "1.20%" passes.
		for (int i = 1; i < changes.size(); i++) {
			assertTrue(changes.toString(), Float.parseFloat(changes.get(i - 1).replace("%", "")) >= Float
					.parseFloat(changes.get(i).replace("%", "")));
		}
	}

	@Test
	public void marketRowOpensTheQuotePageOfItsCode() throws Exception {
		MarketView page = new MarketView(main);
		main.pushView(page);
		final ListView list = (ListView) page.findViewById(R.id.common_list);
		await(() -> list.getAdapter().getCount() > 0);
		// The code is read from the row before the click, so the comparison uses what the list
		// showed at position 2.
		String code = rows(list, R.id.wind_code).get(2);
		click(list, 2);
		assertEquals(code, topQuotePage());
	}

	private NewsViewController news() throws Exception {
		// News is loaded under an anonymous login, which must return 0.
		assertEquals(0, SkyRegister.anonymousLogin());
		NewsViewController page = new NewsViewController(main);
		main.pushView(page);
		return page;
	}

	@Test
	public void newsShowsTheSectionsAndTheFirstSectionsTitles() throws Exception {
		NewsViewController page = news();
		final ListView titles = (ListView) page.findViewById(R.id.news_title_list);
		await(() -> titles.getAdapter().getCount() == 3);
		ListView sections = (ListView) page.findViewById(R.id.news_sector_list);
		// The section list is checked right after the titles arrive, relying on the sections
		// having loaded first.
		assertEquals("[要闻, 宏观, 公司, 市场]", rows(sections, R.id.news_sector_name).toString());
		assertEquals("12-16 08:30 央行开展逆回购操作 维护年末流动性合理充裕",
				rows(titles, R.id.news_title_time, R.id.news_title_name).get(0));
	}

	@Test
	public void newsTitleOpensItsContent() throws Exception {
		final NewsViewController page = news();
		final ListView titles = (ListView) page.findViewById(R.id.news_title_list);
		await(() -> titles.getAdapter().getCount() == 3);
		click(titles, 1);
		await(() -> page.getContentVisibility());
		String text = ((HTMLContentView) page.findViewById(R.id.news_content_text)).getContentText();
		assertTrue(text, text.contains("国家统计局发布数据"));
	}

	private static void hover(View view, int action, float y) {
		// The event is marked as a stylus source so the view takes it as a pointer hover; x is
		// fixed at 10 and only y picks the row.
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
		event.setSource(InputDevice.SOURCE_STYLUS);
		view.dispatchGenericMotionEvent(event);
	}

	@Test
	public void hoveringATitleShowsItsBeginningAndLeavingHidesIt() throws Exception {
		NewsViewController page = news();
		final ListView titles = (ListView) page.findViewById(R.id.news_title_list);
		final RelativeLayout base = (RelativeLayout) page.findViewById(R.id.hoverLayout);
		await(() -> titles.getChildCount() == 3);
		View row = titles.getChildAt(0);
		// y is the midpoint of the first row, e.g. top 0 and bottom 80 give 40.
		hover(titles, MotionEvent.ACTION_HOVER_ENTER, (row.getTop() + row.getBottom()) / 2);
		String text = await(() -> {
			// The preview panel is added as the layout's last child; while the list is still last,
			// no panel exists yet.
			View panel = base.getChildAt(base.getChildCount() - 1);
			if (panel == titles) {
				return null;
			}
			// The preview text is the panel's second child and is returned only once visible, so
			// await keeps waiting while it is hidden.
			CTextView tv = (CTextView) ((RelativeLayout) panel).getChildAt(1);
			return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : null;
		});
		assertTrue(text, text.startsWith("人民银行今日以利率招标方式开展了逆回购操作"));

		hover(titles, MotionEvent.ACTION_HOVER_EXIT, (row.getTop() + row.getBottom()) / 2);
		shadowOf(Looper.getMainLooper()).idle();
		// Leaving the row removes the panel, so only the list remains in the layout.
		assertEquals(1, base.getChildCount());
	}

	/** taps the 研究报告 tab; the page pushed as touchEvent pushes it, or null when the tab refuses */
	private BaseActivity reportTab() {
		final List<String> refused = new ArrayList<String>();
		// A tab bar built by hand with the five item names; selecting index 4 and touching it runs
		// the same checks a real tap would.
		CustomTabView tabs = new CustomTabView(main);
		tabs.setTabClickListener(new CustomTabView.ICustomTabClickListener() {
			public void onTabClick(int position) {
				// A permitted tap pushes the report page, so the page on top is what the method
				// returns.
				main.pushView(new ResearchViewController(main));
			}

			public void onTabNoAuthorized(int num) {
				refused.add("no right");
			}

			public void onTabUnLogin(int num) {
				refused.add("no login");
			}
		});
		Vector<String> items = new Vector<String>();
		for (String item : new String[] { "自选股", "新闻资讯", "市场行情", "深度资料", "研究报告" }) {
			items.add(item);
		}
		tabs.addItem(items);
		tabs.setNowSelection(4);
		tabs.touchCustomTab();
		tabs.computeScroll();
		BaseActivity top = StackController.getInstance().getTopView() == null ? null
				: StackController.getInstance().getTopView().getBaseActivity();
		// Any refusal, whether for no right or no login, makes the result null even if an older
		// page is on top.
		return refused.isEmpty() ? top : null;
	}

	@Test
	public void researchTabWithTheReportRightShowsTheReportsAndOneOpens() throws Exception {
		login("noreports");
		assertEquals(null, reportTab());

		// The right is granted before the login, so the new session has it.
		SkyServer.grant("reader", "F_MobileReport");
		login("reader");
		final ResearchViewController page = (ResearchViewController) reportTab();
		final ListView list = (ListView) page.findViewById(R.id.research_report_title_list);
		// newest first over all stocks
		await(() -> list.getAdapter().getCount() == 5);
		assertEquals("2026-12-01 浦发银行2026年三季报点评", rows(list, R.id.news_title_time, R.id.news_title_name).get(0));

		click(list, 0);
		String text = await(() -> {
			String t = ((HTMLContentView) page.findViewById(R.id.research_report_content_text)).getContentText();
			// The content text stays empty until the report body is loaded, so empty is treated as
			// not ready.
			return t.isEmpty() ? null : t;
		});
		assertTrue(text, text.contains("浦发银行(600000.SH)"));
	}
}
