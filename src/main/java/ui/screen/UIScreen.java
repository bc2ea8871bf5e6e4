/*
 * Static holder for the screen size and density, filled from an activity's default display; the
 * values stay 0 until getMainScreen is called.
 */
package ui.screen;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class UIScreen {
	public static int screenWidth;
	public static int screenHeight;
	public static int statusBarHeight;
	public static int statusBarHeightEx;
	public static float density;

	/** 从activity的窗口取屏幕宽高与密度 */
	public static void getMainScreen(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// getMetrics reports the size in the current orientation, so width and height swap after a
		// rotation.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
	}

	/** 屏幕旋转后重新取尺寸 */
	public static void resetMainScreen(Activity activity) {
		getMainScreen(activity);
	}
}
