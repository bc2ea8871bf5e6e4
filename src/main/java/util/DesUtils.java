package util;

/**
 * 会话协商得到的DES密钥
 */
public class DesUtils {
	private byte[] key;

	public DesUtils(byte[] key) {
		this.key = key;
	}
}
