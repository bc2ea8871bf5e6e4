/*
 * Static helpers that turn packed quote numbers into display text: times and dates stored as
 * decimal digits, prices rounded half-up through BigDecimal, and large amounts shown in 万 or 亿
 * units. It also loads assets and checks codes.
 */
package datamodel.network;

import android.app.ActivityThread;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;

import datamodel.speed.SecType;
import datamodel.speed.WindCodeType;
import util.Assist;

/**
 * 行情数据的格式化与常用方法
 */
public class CommonFunc {

	/** hhmmss转"HH:mm" */
	public static String fixTime(int time) {
		// Example: 93000 gives 9 and 30, so "09:30"; the seconds are dropped.
		return String.format("%02d:%02d", time / 10000, time % 10000 / 100);
	}

	/** yyyymmdd转"yyyy/MM/dd" */
	public static String fixDateTime(int date) {
		return String.format("%04d/%02d/%02d", date / 10000, date % 10000 / 100, date % 100);
	}

	/** 基金净值代码(.OF) */
	public static boolean isFundNV(String windCode) {
		return windCode.endsWith(".OF");
	}

	/** 读取assets中的文件, 读不到时为空数组 */
	public static byte[] readFromAssets(String fileName) {
		try {
			// Reads the whole asset through a 1 KB buffer; only IOException is caught.
			InputStream in = ActivityThread.currentApplication().getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			return new byte[0];
		}
	}

	/** 设备当天日期yyyyMMdd */
	public static String getToday() {
		return Assist.getCurDate("yyyyMMdd");
	}

	/** 价格的小数位数: 基金3位, 其它2位 */
	public static int getRadixPointFactor(String windCode) {
		return SecType.isFund(WindCodeType.getWindSecType(windCode)) ? 3 : 2;
	}

	/** 四舍五入到decimal位小数, 不分组 */
	public static String doubleFormat(double value, int decimal) {
		// Double.toString gives the shortest decimal form, so 2.675 rounds to 2.68 rather than to
		// 2.67 from its binary value.
		return new BigDecimal(Double.toString(value)).setScale(decimal, RoundingMode.HALF_UP).toPlainString();
	}

	public static String floatFormat(float value, int decimal) {
		return new BigDecimal(Float.toString(value)).setScale(decimal, RoundingMode.HALF_UP).toPlainString();
	}

	public static float fixFloat(float value, int decimal) {
		// Goes through text, so the result is the float nearest the rounded decimal.
		return Float.parseFloat(floatFormat(value, decimal));
	}

	/** 大数以万、亿为单位(保留2位小数), 其它保留decimal位小数 */
	public static String fixTText(double value, int decimal) {
		if (Math.abs(value) >= 100000000) {
			// Example: 123456789 gives "1.23亿" and 12345 gives "1.23万", while values under 10000
			// keep decimal places. The absolute value is tested, so negative values are scaled the
			// same way.
			return doubleFormat(value / 100000000, 2) + "亿";
		} else if (Math.abs(value) >= 10000) {
			return doubleFormat(value / 10000, 2) + "万";
		}
		return doubleFormat(value, decimal);
	}

	public static String fixText(float value) {
		return fixTText(value, 2);
	}
}
