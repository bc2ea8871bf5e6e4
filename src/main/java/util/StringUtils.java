/*
 * Converts between dip, sp and pixels using the system display metrics, parses size strings from
 * layout attributes, and decodes resource bitmaps with subsampling.
 */
package util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 尺寸换算与位图读取
 */
public class StringUtils {

	/** dip转像素 */
	public static int dipToPx(float dip) {
		// Adding 0.5 before truncating rounds positive values to the nearest pixel; e.g. 33dip at
		// density 1.5 gives 49.5 + 0.5 = 50.
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/** 像素转dip */
	public static int pxToDip(float px) {
		return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/** sp转像素 */
	public static int spTopx(float sp) {
		return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/**
	 * 布局属性的原始字符串转像素: "48.0dip"、"16.0sp"、"20px" 或 "-1"/"-2"(match/wrap);
	 * 其它(如资源引用"@...")返回0
	 */
	public static int stringToPX(String value) {
		if (value == null) {
			return 0;
		}
		try {
			// Each suffix is cut off and the rest parsed as a float; e.g. "48.0dip" at density 2.0
			// gives 96, and "20px" gives 20.
			if (value.endsWith("dip")) {
				return dipToPx(Float.parseFloat(value.substring(0, value.length() - 3)));
			} else if (value.endsWith("dp")) {
				return dipToPx(Float.parseFloat(value.substring(0, value.length() - 2)));
			} else if (value.endsWith("sp")) {
				return spTopx(Float.parseFloat(value.substring(0, value.length() - 2)));
			} else if (value.endsWith("px")) {
				return (int) Float.parseFloat(value.substring(0, value.length() - 2));
			}
			// With no suffix, plain numbers pass through, so "-1" and "-2" come back as -1 and -2.
			// Anything unparsable, such as a resource reference, ends in the catch and gives 0.
			return (int) Float.parseFloat(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 读取资源位图, sampleSize大于1时按此比例缩小 */
	public static Bitmap readBitmap(Context context, int resId, int sampleSize) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Values below 1 become 1, which means no scaling.
		opt.inSampleSize = sampleSize > 1 ? sampleSize : 1;
		return BitmapFactory.decodeResource(context.getResources(), resId, opt);
	}

	/** 读取资源位图, 缩小到不大于width x height */
	public static Bitmap readBitmap(Context context, int resId, int width, int height) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// This first decode only fills outWidth and outHeight; it does not decode the pixels.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, opt);
		int sample = 1;
		if (width > 0 && height > 0) {
			// Integer division picks the larger shrink factor; e.g. an 800x600 image with a
			// 200x300 target gives max(4, 2) = 4. An image smaller than the target gives 0, which
			// readBitmap turns into 1.
			sample = Math.max(opt.outWidth / width, opt.outHeight / height);
		}
		return readBitmap(context, resId, sample);
	}
}
