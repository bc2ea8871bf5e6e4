package activity;

import android.app.Activity;

import datamodel.WindConfig;

import java.util.Vector;

import network.model.NetCallerModel;

/**
 * Temporary: only the members the Sky stack calls, until the controls issue brings the
 * first commit's MainUIActivity into the build (that version replaces this one).
 */
public abstract class MainUIActivity extends Activity {
	protected static MainUIActivity mainController;

	public static MainUIActivity getMainController() {
		return mainController;
	}

	public static Vector<NetCallerModel> netCallerMoniterList = null;

	public static boolean monitoringNetWork = false;

	public abstract WindConfig getConfig();

	public void onSkySessionUpdate() {
	}

	public void willUpdateSession() {
	}

	public void netReconnectSuccess() {
	}

	public void netWillReconnect() {
	}

	public void netReconnectFaild() {
	}

	public void updatePushRegistration() {
	}
}
