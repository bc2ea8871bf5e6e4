package wind.android.activity.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import business.SkyRegister;

import controller.StackController;

import datamodel.speed.NewKLineData;
import datamodel.speed.NewKLineDataItem;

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
import org.robolectric.shadows.ShadowStatFs;

import stubs.QuoteServer;
import stubs.SkyServer;

import ui.UIButton;

import wind.adf.R;
import wind.android.activity.speed.view.speedmanager.KlineView;
import wind.android.activity.speed.view.speedmanager.TitleView;
import wind.android.ui.SidebarView;
import wind.app.WiAndroidAppDelegate;

/**
 * The stock quote page pushed on the page stack, against the quote and Sky stand-ins on the ports
 * the settings name (serverlist.properties, res/xml/skyserver.xml).
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedActivityTest {
	private QuoteServer quotes;
	private SkyServer sky;
	private SkySessionTest.Main main;
	private WiAndroidAppDelegate delegate;

	interface Start<T> {
		T start() throws Exception;
	}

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
		main = Robolectric.buildActivity(SkySessionTest.Main.class).setup().get();
		// the shell's sidebar: WiAndroidAppDelegate is brought up by the start issue
		delegate = Robolectric.buildActivity(WiAndroidAppDelegate.class).get();
		delegate.sidebarView = new SidebarView(main);
		setStatic(WiAndroidAppDelegate.class, "main", delegate);
		assertEquals(0, SkyRegister.anonymousLogin());
	}

	@After
	public void tearDown() {
		SkyProcessor.getInstance().skyTerminate();
		sky.stop();
		quotes.stop();
	}

	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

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
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	private SpeedActivity open(String code) throws Exception {
		final SpeedActivity page = new SpeedActivity(main, code);
		main.pushView(page);
		final TextView price = (TextView) page.findViewById(R.id.speed_title).findViewById(R.id.price);
		waitFor(() -> !"--".equals(price.getText().toString()));
		return page;
	}

	private static ListView ticks(SpeedActivity page) {
		return (ListView) page.findViewById(R.id.speed_detail_list);
	}

	private static View chart(SpeedActivity page) {
		return ((ViewGroup) page.findViewById(R.id.speed_view)).getChildAt(0);
	}

	@Test
	public void openedPageShowsTheSnapshotAndTrendAndFollowsPushes() throws Exception {
		final SpeedActivity page = open("600000.SH");

		assertTrue(quotes.subscribed().contains("600000.SH"));
		TitleView title = (TitleView) page.findViewById(R.id.speed_title);
		assertEquals(View.VISIBLE, title.getVisibilityTrend());
		TextView name = (TextView) ((ViewGroup) page.findViewById(R.id.speed_right)).getChildAt(0);
		assertEquals("浦发银行 600000.SH", name.getText().toString());
		java.util.Vector<?> trend = (java.util.Vector<?>) get(chart(page), "newTrendDataVec");
		assertTrue(trend.size() > 0);
		final int minutes = trend.size();

		waitFor(() -> ticks(page).getAdapter().getCount() > 0);
		assertTrue(((java.util.Vector<?>) get(chart(page), "newTrendDataVec")).size() >= minutes);
		waitFor(() -> sky.news.reports.toString().contains("000100470001"));
	}
}
