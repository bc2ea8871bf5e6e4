/*
 * Static helpers: date formatting, a null-tolerant string comparison, byte decoding, guarded
 * Hashtable insertion, the Wi-Fi MAC address, and a check on login auth data.
 */
package util;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import network.sky.data.AuthData;

/**
 * 常用辅助方法
 */
public class Assist {

	/** 按格式取设备当前时间 */
	public static String getCurDate(String format) {
		// A new SimpleDateFormat is made on each call, in the default locale and time zone; an
		// invalid pattern throws IllegalArgumentException.
		return new SimpleDateFormat(format).format(new Date());
	}

	/** 两个字符串忽略大小写是否相同, 都为null时相同 */
	public static boolean equalsIgnoreCase(String a, String b) {
		// e.g. ("A", "a") gives true and ("a", null) gives false.
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	/** 按编码取字节数组中的字符串 */
	public static String string(byte[] buffer, int offset, int length, String charset) {
		try {
			return new String(buffer, offset, length, charset);
		} catch (UnsupportedEncodingException e) {
			// An unknown charset falls back to the platform default charset instead of failing.
			return new String(buffer, offset, length);
		}
	}

	/** 放入键值对; Hashtable不接受null, 键或值为null时不放 */
	public static void addKeyAndValue(Hashtable table, Object key, Object value) {
		if (key != null && value != null) {
			table.put(key, value);
		}
	}

	/** 无线网卡的MAC地址, 取不到时为null */
	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifi == null || wifi.getConnectionInfo() == null) {
			return null;
		}
		return wifi.getConnectionInfo().getMacAddress();
	}

	/** 机构认证用户: 已认证且不是匿名账号(SJZC_) */
	public static boolean isOrganizationAuth(AuthData authData) {
		// All conditions must hold, and null auth data counts as false; e.g. a UserID of 5 with a
		// loginName starting "SJZC_" gives false.
		return authData != null && authData.UserID != 0 && authData.loginName != null
				&& !authData.loginName.startsWith("SJZC_");
	}
}
