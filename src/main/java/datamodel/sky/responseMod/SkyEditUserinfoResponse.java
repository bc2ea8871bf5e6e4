/*
 * Only a_ret has a getter, so b_outMsg is read from the field directly.
 */
package datamodel.sky.responseMod;

/**
 * 修改用户信息应答：short a_ret, String b_outMsg
 */
public class SkyEditUserinfoResponse {
	/** 0 成功 */
	public short a_ret;
	public String b_outMsg;

	public short getA_ret() {
		return a_ret;
	}
}
