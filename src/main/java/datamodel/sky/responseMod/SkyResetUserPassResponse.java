/*
 * getA_ret exposes the result code, while b_outMsg is read from the field.
 */
package datamodel.sky.responseMod;

/**
 * 重置密码应答：short a_ret, String b_outMsg
 */
public class SkyResetUserPassResponse {
	/** 0 成功 */
	public short a_ret;
	public String b_outMsg;

	public short getA_ret() {
		return a_ret;
	}
}
