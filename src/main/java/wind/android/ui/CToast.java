/*
 * Toast helper kept as a lazily created single instance; every message is shown through ToastTool
 * for 2000 ms.
 */
package wind.android.ui;

import android.content.Context;

import util.ToastTool;

/**
 * 提示条，新的提示替换还在显示的旧提示（由 ToastTool 显示）
 */
public class CToast {
	private static CToast instance;

	public static CToast getInstance() {
		if (instance == null) {
			instance = new CToast();
		}
		return instance;
	}

	public void show(Context context, String text) {
		// The context argument is not used; ToastTool shows the text.
		ToastTool.showToast(text, 2000);
	}
}
