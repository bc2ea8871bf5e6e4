/*
 * getA_bytes returns the array itself, not a copy, so changes to it show through.
 */
package datamodel.sky.responseMod;

/**
 * 资讯应答：a_bytes 是 XML 文本（UTF-8），由 wind.android.util.XmlAssist 解析
 */
public class SkyNewsResponse {
	public byte[] a_bytes;

	public byte[] getA_bytes() {
		return a_bytes;
	}
}
