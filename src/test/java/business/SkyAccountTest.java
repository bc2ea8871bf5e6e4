/*
 * Runs SkyRegister's account calls against a local SkyServer started through SkySessionTest.
 * Replies arrive through ISkyDataListener and are queued, so each test can wait for them in order.
 * Passwords are hashed with MD5 before every call.
 */
package business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import data.network.SkyCallbackData;

import datamodel.sky.responseMod.SkyChangeUserPassResponse;
import datamodel.sky.responseMod.SkyRegisterResponse;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import listener.ISkyDataListener;

import network.SkyProcessor;
import network.SkySessionTest;
import network.model.NetCallerModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.SkyServer;

import util.MD5;

/**
 * SkyRegister's account calls against the Sky stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SkyAccountTest {
	private SkyServer server;
	private SkySessionTest.Main main;
	/**
	 * Filled from the callback; the blocking queue lets the test thread wait until a reply
	 * arrives.
	 */
	private final LinkedBlockingQueue<SkyCallbackData> replies = new LinkedBlockingQueue<SkyCallbackData>();
	private final ISkyDataListener listener = new ISkyDataListener() {
		public void OnSkyCallback(SkyCallbackData data) {
			replies.add(data);
		}
	};

	@Before
	public void setUp() throws Exception {
		server = SkySessionTest.startServer();
		// Built without setup; noConnetRegister takes it as its first argument.
		main = Robolectric.buildActivity(SkySessionTest.Main.class).get();
	}

	@After
	public void tearDown() {
		// The client session is ended before the server stops.
		SkyProcessor.getInstance().skyTerminate();
		server.stop();
	}

	private Object reply() throws InterruptedException {
		// Waits up to 10 seconds; a missing reply fails the test instead of hanging it.
		SkyCallbackData data = replies.poll(10, TimeUnit.SECONDS);
		assertNotNull(data);
		// The response is the first element of the callback's data list.
		return data.data.get(0);
	}

	private static String md5(String s) {
		return new MD5().getMD5ofStr(s);
	}

	@Test
	public void registeredAccountLogsInAndItsNameIsTaken() throws Exception {
		assertEquals(0, SkyRegister.anonymousLogin());
		SkyRegister.register("reg_ann", 0, md5("pw"), "13800000000", new NetCallerModel(""), listener);
		SkyRegisterResponse res = (SkyRegisterResponse) reply();
		assertEquals(0, res.getA_ret());
		assertFalse(res.c_userID.isEmpty());

		assertEquals(0, SkyRegister.loginServer("reg_ann", md5("pw")));
		assertEquals("reg_ann", SkyRegister.getAuthData().loginName);

		SkyRegister.register("reg_ann", 0, md5("other"), "", new NetCallerModel(""), listener);
		// Registering a name that is already taken answers 1, and the first password stays the
		// valid one.
		assertEquals(1, ((SkyRegisterResponse) reply()).getA_ret());
		assertEquals(SkyServer.WRONG_PASSWORD, SkyRegister.loginServer("reg_ann", md5("other")));
	}

	@Test
	public void changeUserPassWithAWrongOldPasswordIsRefused() throws Exception {
		assertEquals(0, SkyRegister.loginServer("reg_bob", md5("pw")));
		SkyRegister.changeUserPass("", "reg_bob", md5("bad"), md5("new"), new NetCallerModel(""), listener);
		// A wrong old password answers 2 and leaves the password unchanged.
		assertEquals(2, ((SkyChangeUserPassResponse) reply()).a_ret);
		assertEquals(0, SkyRegister.loginServer("reg_bob", md5("pw")));
	}

	@Test
	public void noConnetRegisterRegistersWithoutALogin() throws Exception {
		SkyRegister.noConnetRegister(main, "reg_cid", 0, md5("pw"), "", listener);
		// With zero wait, the reply must already be queued when noConnetRegister returns.
		SkyCallbackData data = replies.poll(0, TimeUnit.SECONDS);
		assertNotNull(data);
		assertEquals(0, ((SkyRegisterResponse) data.data.get(0)).getA_ret());
		assertEquals(0, SkyRegister.loginServer("reg_cid", md5("pw")));
	}
}
