/*
 * Instances have no fields, so creating one keeps nothing.
 */
package util;

/**
 * 会话协商得到的DES密钥; 帧按明文收发(见SkyConnection), 无人用它加解密, 故不保存
 */
public class DesUtils {

	public DesUtils(byte[] key) {
	}
}
