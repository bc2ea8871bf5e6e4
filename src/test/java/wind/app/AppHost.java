/*
 * Shared helpers for tests that run the whole app under Robolectric. The servers live in static
 * fields, so one start serves many tests until stopServers. launch prepares storage, the SD card,
 * the manifest's permissions and a fresh database, then builds WiAndroidAppDelegate and waits for
 * its first page; it records the decor view so that waitFor draws a frame on every turn. shell
 * gives a delegate that is never started only the bars that pages pushed on another activity use.
 * texts collects the strings a view draws by intercepting the canvas's text calls.
 */
package wind.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import controller.StackController;

import database.DBBase;

import java.lang.reflect.Field;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import network.SkyProcessor;

import stubs.QuoteServer;
import stubs.SkyServer;
import stubs.WebServer;

import wind.android.activity.LogoActivity;
import wind.android.customview.NavigationBar;
import wind.android.ui.SidebarView;

/**
 * The host's part of a start: the stand-ins on their ports, a device with free storage and the
 * permissions the app asks for at install, then WiAndroidAppDelegate until its first tab shows.
 */
public class AppHost {
	/**
	 * Null while not running; startServers starts only the fields that are null.
	 */
	public static SkyServer sky;
	public static QuoteServer quote;
	public static WebServer web;
	/** the app's window, drawn on each frame as a screen would (views animate as they draw) */
	private static View screen;
	/**
	 * Reused across frames and created again only when the window's size changes.
	 */
	private static Bitmap frame;

	/** starts the stand-ins that are not running (a port another run still holds is retried) */
	public static void startServers() throws Exception {
		// Servers started in an earlier pass keep their fields, so a retry starts only the rest.
		// Each BindException waits 1 s, and the one at i == 90 (the 91st try) is rethrown.
		for (int i = 0; sky == null || quote == null || web == null; i++) {
			try {
				if (sky == null)
					sky = SkyServer.start(SkyServer.DEFAULT_PORT);
				if (quote == null)
					quote = QuoteServer.start(18602);
				if (web == null)
					web = WebServer.start(WebServer.PORT);
			} catch (BindException e) {
				if (i == 90)
					throw e;
				Thread.sleep(1000);
			}
		}
	}

	public static void stopServers() {
		// Ends the client session before the Sky server stops.
		SkyProcessor.getInstance().skyTerminate();
		// Each server is stopped through its own type and null ones are skipped; the fields are
		// then cleared so a later startServers starts new servers.
		for (Object server : new Object[] {sky, quote, web}) {
			if (server instanceof SkyServer)
				((SkyServer) server).stop();
			else if (server instanceof QuoteServer)
				((QuoteServer) server).stop();
			else if (server != null)
				((WebServer) server).stop();
		}
		sky = null;
		quote = null;
		web = null;
	}

	/** this run's database, opened before the app opens it (e.g. to give it a saved value) */
	public static DBBase db() throws Exception {
		// Closing first makes the database open again with the application context; the same
		// singleton is returned.
		DBBase.getInstance().close();
		DBBase.getInstance().setContext(RuntimeEnvironment.getApplication());
		DBBase.getInstance().createOrOpenDatabase("WindStockHD");
		return DBBase.getInstance();
	}

	/** the shell's bars on a WiAndroidAppDelegate that is not started (its start logs in), for pages pushed on main's stack */
	public static WiAndroidAppDelegate shell(Activity main) throws Exception {
		// Built but not set up, so none of its lifecycle runs.
		WiAndroidAppDelegate delegate = Robolectric.buildActivity(WiAndroidAppDelegate.class).get();
		delegate.navigationBar = new NavigationBar(main);
		delegate.sidebarView = new SidebarView(main);
		// Replaces the private static main with this delegate, so code that reaches the delegate
		// through that field finds these bars.
		Field field = WiAndroidAppDelegate.class.getDeclaredField("main");
		field.setAccessible(true);
		field.set(null, delegate);
		return delegate;
	}

	/** starts the app (on a device with room, an SD card and the permissions it asks for) and waits until its first tab has pushed its page and the upgrade check has answered */
	public static WiAndroidAppDelegate launch() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		// Every permission the manifest requests is granted, so the app's checks at start pass.
		PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("wind.app", PackageManager.GET_PERMISSIONS);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
		StackController.getInstance().popAllView();
		db();
		final WiAndroidAppDelegate app = Robolectric.buildActivity(WiAndroidAppDelegate.class).setup().get();
		screen = app.getWindow().getDecorView();
		// Ready means the tab bar is visible, exactly one page is on the stack, that page has a
		// base activity other than LogoActivity, and an alert dialog has been shown; the wait
		// allows 20 s.
		if (!waitFor(() -> app.tabBar.getVisibility() == View.VISIBLE && StackController.getInstance().getStackSize() == 1
				&& StackController.getInstance().getTopView().getBaseActivity() != null
				&& !(StackController.getInstance().getTopView().getBaseActivity() instanceof LogoActivity)
				&& ShadowAlertDialog.getLatestAlertDialog() != null, 20000))
			throw new AssertionError("no tab after 20 s");
		return app;
	}

	/** runs the main looper (and the clock) until the condition holds */
	public static boolean waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
		// idleFor advances the looper's clock by 50 ms, so delayed posts run too. Once the window
		// has a width, each turn draws it into frame so views that animate while drawing move on.
		// After the deadline the condition is checked one last time.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (screen != null && screen.getWidth() > 0) {
				if (frame == null || frame.getWidth() != screen.getWidth() || frame.getHeight() != screen.getHeight())
					frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
				screen.draw(new Canvas(frame));
			}
			if (condition.getAsBoolean())
				return true;
			Thread.sleep(20);
		}
		return condition.getAsBoolean();
	}

	/** the texts a view draws, in drawing order (drawn onto the bitmap, or a scratch one) */
	public static List<String> texts(View view, Bitmap bitmap) {
		final List<String> texts = new ArrayList<String>();
		// The scratch bitmap is at least 1 by 1, since Bitmap.createBitmap rejects a zero width or
		// height.
		Canvas canvas = new Canvas(bitmap != null ? bitmap
				: Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				// Every text overload records the drawn substring and still draws it, so the
				// output matches a normal draw.
				texts.add(text);
				super.drawText(text, x, y, paint);
			}

			@Override
			public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
				texts.add(new String(text, index, count));
				super.drawText(text, index, count, x, y, paint);
			}

			@Override
			public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
				texts.add(text.subSequence(start, end).toString());
				super.drawText(text, start, end, x, y, paint);
			}

			@Override
			public void drawTextRun(char[] text, int index, int count, int contextIndex, int contextCount, float x,
					float y, boolean isRtl, Paint paint) {
				texts.add(new String(text, index, count));
				super.drawTextRun(text, index, count, contextIndex, contextCount, x, y, isRtl, paint);
			}

			@Override
			public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd, float x,
					float y, boolean isRtl, Paint paint) {
				texts.add(text.subSequence(start, end).toString());
				super.drawTextRun(text, start, end, contextStart, contextEnd, x, y, isRtl, paint);
			}
		};
		view.draw(canvas);
		// Blank strings are dropped, so only visible text is returned.
		texts.removeIf(t -> t.trim().isEmpty());
		return texts;
	}
}
