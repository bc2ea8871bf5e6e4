/*
 * b_outMsg holds the server's text, while getA_ret reads only the code.
 */
package datamodel.sky.responseMod;

/**
 * 修改密码应答：short a_ret, String b_outMsg
 */
public class SkyChangeUserPassResponse {
	/** 0 成功 */
	public short a_ret;
	public String b_outMsg;

	public short getA_ret() {
		return a_ret;
	}
}
