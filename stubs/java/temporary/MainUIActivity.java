package activity;

import java.util.Vector;

import network.model.NetCallerModel;

/**
 * Temporary: only the two statics TcpProcessor reads, until activity/MainUIActivity.java (issue 6)
 * is in the build. Delete this file when it is.
 */
public class MainUIActivity {
	public static Vector<NetCallerModel> netCallerMoniterList = null;
	public static boolean monitoringNetWork = false;
}
