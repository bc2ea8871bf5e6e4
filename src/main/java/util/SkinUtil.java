/*
 * Resolves skin names to resources of the running application by name. It reaches the Application
 * through ActivityThread.currentApplication, so callers need no Context. The layout helpers read
 * the custom background and textColor attributes and apply a resource only when one is found;
 * otherwise the view is left as it was.
 */
package util;

import android.app.ActivityThread;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import wind.adf.R;

/**
 * 皮肤: 皮肤名即应用资源名, 背景取同名drawable, 字体颜色取同名color; 没有该资源时返回null
 */
public class SkinUtil {

	/** 按布局属性background(皮肤名)设置背景 */
	public static void setBackground(Context context, AttributeSet attrs, View view) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.customUIAttrs);
		Drawable d = getDrawable(a.getString(R.styleable.customUIAttrs_background));
		// The string is read before the TypedArray is recycled, since a recycled TypedArray must
		// not be used.
		a.recycle();
		if (d != null) {
			view.setBackgroundDrawable(d);
		}
	}

	/** 按布局属性textColor(皮肤字体名)设置文字颜色 */
	public static void setTextColor(Context context, AttributeSet attrs, TextView view) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.customUIAttrs);
		FontModel font = getFont(a.getString(R.styleable.customUIAttrs_textColor));
		a.recycle();
		if (font != null) {
			view.setTextColor(font.textColor);
		}
	}

	public static Drawable getDrawable(String name) {
		int id = getId(name, "drawable");
		// getId gives 0 when there is no resource of that name and type, and that becomes null.
		return id == 0 ? null : getResources().getDrawable(id);
	}

	public static FontModel getFont(String name) {
		int id = getId(name, "color");
		return id == 0 ? null : new FontModel(getResources().getColor(id));
	}

	private static int getId(String name, String type) {
		if (name == null || getResources() == null) {
			return 0;
		}
		// Looks only in the application's own package.
		return getResources().getIdentifier(name, type, ActivityThread.currentApplication().getPackageName());
	}

	private static Resources getResources() {
		Context app = ActivityThread.currentApplication();
		// Null when no Application is available, which getId treats as no resource.
		return app == null ? null : app.getResources();
	}
}
