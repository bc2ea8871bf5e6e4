/*
 * Shows a single toast at a time from any thread by posting the work to the main looper.
 */
package util;

import android.app.ActivityThread;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示信息, 可在任意线程调用, 在主线程显示
 */
public class ToastTool {
	private static Toast toast;

	/**
	 * @param time 显示时长(毫秒), 超过2秒用长提示
	 */
	public static void showToast(final String msg, final int time) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// Cancelling the previous toast means a new message replaces the one on screen
				// instead of waiting behind it. The static field is read and written only inside
				// the posted runnable, so only on the main thread.
				if (toast != null) {
					toast.cancel();
				}
				toast = Toast.makeText(ActivityThread.currentApplication(), msg,
						time > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}
}
