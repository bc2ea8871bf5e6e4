package wind.android.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示条，新的提示替换还在显示的旧提示
 */
public class CToast {
	private static CToast instance;
	private Toast toast;

	public static CToast getInstance() {
		if (instance == null) {
			instance = new CToast();
		}
		return instance;
	}

	public void show(Context context, String text) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.show();
	}
}
