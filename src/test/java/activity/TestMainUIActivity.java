/*
 * A MainUIActivity for tests that supplies a fixed configuration, plus a start helper that builds
 * a fresh, resumed instance over an emptied page stack.
 */
package activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;

import controller.StackController;

import datamodel.WindConfig;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The main controller for tests: the app's only MainUIActivity is WiAndroidAppDelegate, which
 * brings login and tabs along. This one only names its version.
 */
public class TestMainUIActivity extends MainUIActivity {

	@Override
	public WindConfig getConfig() {
		// Both version getters return "1.0"; every other setting is null or zero.
		return new WindConfig() {
			public String getVersion() { return "1.0"; }
			public String getLastVersion() { return "1.0"; }
			public String getTerminalType() { return null; }
			public String getTerminalFlag() { return null; }
			public String getSoftWareType() { return null; }
			public int getLoginModel() { return 0; }
			public List<String> getProductRights() { return null; }
			public String getLogInfo() { return null; }
		};
	}

	/** A started main window with an empty page stack. */
	public static TestMainUIActivity start() {
		// onCreate builds the window only when the phone has free space
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The stack controller is a singleton that outlives each activity, so it is emptied before
		// every test.
		StackController.getInstance().popAllView();
		// setup runs the activity through create, start and resume.
		return Robolectric.buildActivity(TestMainUIActivity.class).setup().get();
	}
}
