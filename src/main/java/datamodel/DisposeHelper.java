/*
 * Walks a view tree depth-first and calls dispose on every view that implements DisposeListener,
 * children before their parent.
 */
package datamodel;

import android.view.View;
import android.view.ViewGroup;

import listener.DisposeListener;

/**
 * 页面出栈时释放其控件
 */
public class DisposeHelper {

	/** 释放view及其所有子控件中的DisposeListener */
	public static void disposeViewGroup(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				disposeViewGroup(group.getChildAt(i));
			}
		}
		if (view instanceof DisposeListener) {
			((DisposeListener) view).dispose();
		}
	}
}
