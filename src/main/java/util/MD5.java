/*
 * Hashes the string's UTF-8 bytes with MessageDigest and hex-encodes them.
 */
package util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要, 结果为32位小写十六进制字符串
 */
public class MD5 {

	public String getMD5ofStr(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// OR-ing with 0x100 forces three hex digits, and dropping the first keeps two
				// digits with any leading zero; e.g. byte 0x0A gives "10a" and then "0a".
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
