/*
 * Drives the client's login and session handling against a local SkyServer that is started before
 * each test and stopped after it. Main takes the controller role so the client code finds its
 * configuration and reports session changes to it, and Page records timeouts while it is the top
 * page. Tests log in through SkyRegister, post requests through the SkyProcessor singleton, and
 * watch connection state, heartbeat threads and callbacks, polling or waiting with timeouts
 * because replies and saves arrive on other threads.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import activity.BaseActivity;
import activity.MainUIActivity;

import android.content.Context;

import business.MyAccount;
import business.SkyRegister;

import controller.StackController;

import data.network.SkyReqData;

import datamodel.ViewStackModel;
import datamodel.WindConfig;
import datamodel.network.ServerList;
import datamodel.sky.responseMod.SkyRegisterResponse;

import java.io.IOException;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import network.sky.SkyClient;
import network.sky.data.PacketStream;
import network.sky.data.SkyMessage;
import network.sky.intf.ISkyMessageDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.SkyServer;

import util.MD5;

/**
 * Login and session through SkyRegister/SkyProcessor against the Sky stand-in on the port that
 * res/xml/skyserver.xml names.
 */
@RunWith(RobolectricTestRunner.class)
public class SkySessionTest {

	/** the app's main controller: the configuration WiAndroidAppDelegate gives, and a record of session updates */
	public static class Main extends MainUIActivity {
		final CountDownLatch sessionUpdated = new CountDownLatch(1);

		public Main() {
			// Points mainController at this instance; the session test relies on that for
			// onSkySessionUpdate to reach sessionUpdated.
			mainController = this;
		}

		@Override
		public WindConfig getConfig() {
			return new WindConfig() {
				public String getVersion() {
					return "4.1.1";
				}

				public String getLastVersion() {
					return ".1";
				}

				public String getTerminalType() {
					return "210";
				}

				public String getTerminalFlag() {
					return "HD_Android";
				}

				public String getSoftWareType() {
					return "6.3.1";
				}

				public int getLoginModel() {
					return 3;
				}

				// The config lists two rights, but the login test shows the session carries only
				// the rights the server grants.
				public List<String> getProductRights() {
					List<String> list = new ArrayList<String>();
					list.add("F_MobileReport");
					list.add("F_MobileF9");
					return list;
				}

				public String getLogInfo() {
					return null;
				}
			};
		}

		@Override
		public void onSkySessionUpdate() {
			sessionUpdated.countDown();
		}
	}

	/** a page that records the timeout it is told of */
	static class Page extends BaseActivity {
		final LinkedBlockingQueue<Integer> timeouts = new LinkedBlockingQueue<Integer>();

		Page(Context context) {
			super(context);
		}

		@Override
		public void netTimeOut(Object object, int command) {
			// Records the command id, so a test can wait on the queue for the timeout of its own
			// request.
			timeouts.add(command);
		}
	}

	private SkyServer server;
	private Main main;

	@Before
	public void setUp() throws Exception {
		server = startServer();
		main = Robolectric.buildActivity(Main.class).get();
	}

	/** the stand-in on its port, waiting while another run holds the port */
	public static SkyServer startServer() throws Exception {
		// Up to 31 attempts, one second apart; a BindException means the port is still held, and
		// the last one is rethrown.
		for (int i = 0;; i++) {
			try {
				return SkyServer.start(SkyServer.DEFAULT_PORT);
			} catch (BindException e) {
				if (i == 30) {
					throw e;
				}
				Thread.sleep(1000);
			}
		}
	}

	@After
	public void tearDown() {
		// The client is terminated before the server stops, and the pushed page is popped, so
		// singleton state does not carry into the next test.
		SkyProcessor.getInstance().skyTerminate();
		StackController.getInstance().popView();
		server.stop();
	}

	private static String md5(String s) {
		return new MD5().getMD5ofStr(s);
	}

	@Test
	public void anonymousLoginGetsANewAccount() {
		// 0 means success, and each anonymous login creates a fresh account name.
		assertEquals(0, SkyRegister.anonymousLogin());
		String first = SkyRegister.getAnonymousLoginName();
		assertTrue(first, first.startsWith("SJZC_"));
		assertEquals(0, SkyRegister.anonymousLogin());
		assertFalse(first.equals(SkyRegister.getAnonymousLoginName()));
	}

	@Test
	public void loginCarriesGrantedRightsOnlyAndTheServerList() throws Exception {
		assertEquals(0, SkyRegister.loginServer("plain", md5("pw")));
		assertTrue(SkyRegister.getAuthData().productRights.isEmpty());

		SkyServer.grant("buyer", "F_MobileF9");
		assertEquals(0, SkyRegister.loginServer("buyer", md5("pw")));
		assertEquals("buyer", SkyRegister.getAuthData().loginName);
		assertTrue(SkyRegister.getAuthData().productRights.contains("F_MobileF9"));
		assertFalse(SkyRegister.getAuthData().productRights.contains("F_MobileReport"));
		assertTrue(SkyProcessor.getInstance().isConnect());

		// the server list is saved on the thread pool
		for (int i = 0; i < 50 && ServerList.getInstance().getServer("witserver") == null; i++) {
			Thread.sleep(100);
		}
		assertEquals("127.0.0.1:18602", ServerList.getInstance().getServer("Speed"));
		assertEquals("127.0.0.1:18603", ServerList.getInstance().getServer("witserver"));
	}

	/** the heartbeat threads of the clients alive now */
	private static List<Thread> heartBeats() {
		List<Thread> list = new ArrayList<Thread>();
		// Heartbeat threads are found by name across the whole JVM, so the result is a snapshot to
		// compare against a later one.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("SkyHeartBeat")) {
				list.add(t);
			}
		}
		return list;
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		assertEquals(0, SkyRegister.loginServer("carol", md5("right")));
		List<Thread> running = heartBeats();
		assertEquals(SkyServer.WRONG_PASSWORD, SkyRegister.loginServer("carol", md5("wrong")));
		assertFalse(SkyProcessor.getInstance().isConnect());
		List<Thread> refused = heartBeats();
		// Removing the threads that ran before leaves those started by the refused attempt, which
		// must be exactly one.
		refused.removeAll(running);
		assertEquals(1, refused.size());
		assertEquals(0, SkyRegister.loginServer("carol", md5("right")));
		// the refused client is terminated when the next login replaces it
		for (Thread t : refused) {
			t.join(5000);
			assertFalse(t.isAlive());
		}
	}

	@Test
	public void postWhileLoggedOutReconnectsAndResends() throws Exception {
		assertEquals(0, SkyRegister.loginServer("dave", md5("pw")));
		// the server goes away: the connection reports it, and the client is logged out
		server.stop();
		// The processor notices the lost connection on its own thread, so up to five seconds are
		// allowed.
		for (int i = 0; i < 50 && SkyProcessor.getInstance().isConnect(); i++) {
			Thread.sleep(100);
		}
		assertFalse(SkyProcessor.getInstance().isConnect());
		server = startServer();

		// a product-rights query (10/5) for F_MobileF9, which the stand-in answers
		PacketStream body = new PacketStream();
		// Body layout for the rights query: the user id, a count of 1 as a short, then the right's
		// name.
		body.writeInt(SkyProcessor.getInstance().getUserid());
		body.writeShort((short) 1);
		body.writeString("F_MobileF9");
		final LinkedBlockingQueue<SkyMessage> replies = new LinkedBlockingQueue<SkyMessage>();
		SkyReqData req = new SkyReqData();
		req.appClass = 10;
		req.commandId = 5;
		req.body = body.getByte();
		req.bodysize = req.body.length;
		req.receive = new ISkyMessageDelegate() {
			public void onSkyMessage(SkyMessage msg) {
				replies.add(msg);
			}

			public boolean onSkyError(int errorCode, int serialNum) {
				return true;
			}
		};
		// While logged out postMessage returns -1, yet the request is not lost: the reply below
		// shows it was sent once the client reconnected.
		assertEquals(-1, SkyProcessor.getInstance().postMessage(req));

		SkyMessage reply = replies.poll(10, TimeUnit.SECONDS);
		assertNotNull(reply);
		// The header command is appClass shifted left 20 bits plus commandId: (10 << 20) + 5 =
		// 10485765.
		assertEquals((10 << 20) + 5, reply.getHeader().getCommand());
		assertTrue(SkyProcessor.getInstance().isConnect());
	}

	@Test
	public void unansweredRequestTimesOutOnTheTopPage() throws Exception {
		Page page = new Page(main);
		ViewStackModel model = new ViewStackModel(page);
		model.setBaseActivity(page);
		// Pushing the page makes it the top of the view stack, where the timeout is delivered.
		StackController.getInstance().pushView(model);
		assertEquals(0, SkyRegister.loginServer("erin", md5("pw")));

		// a command the stand-in does not serve
		SkyReqData req = new SkyReqData();
		req.appClass = 1703;
		req.commandId = 9999;
		req.receive = new MyAccount(new SkyRegisterResponse(), null);
		// A connected post returns a serial number above 4096 instead of -1.
		assertTrue(SkyProcessor.getInstance().postMessage(req) > 4096);

		assertEquals(Integer.valueOf(9999), page.timeouts.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void secondLoginOfTheAccountEndsTheFirstSession() throws Exception {
		assertEquals(0, SkyRegister.loginServer("frank", md5("pw")));

		SkyClient other = new SkyClient();
		try {
			assertEquals(0, other.ConnectAndAuth("127.0.0.1", server.getPort(), "frank", md5("pw"), false));
			// The server ends the first session when the account logs in elsewhere, and that
			// reaches Main through onSkySessionUpdate.
			assertTrue(main.sessionUpdated.await(5, TimeUnit.SECONDS));
			assertFalse(SkyProcessor.getInstance().isConnect());
			assertTrue(other.isLogin());
		} finally {
			// The second client is terminated even when an assertion fails, so its threads do not
			// outlive the test.
			other.terminate();
		}
	}
}
