/*
 * Same three fields, in the same order, as SkyRegisterResponse.
 */
package datamodel.sky.responseMod;

/**
 * 注册并返回用户号的应答：short a_ret, String b_outMsg, String c_userID
 */
public class SkyRegisterWithPriceIdResponse {
	/** 0 成功 */
	public short a_ret;
	public String b_outMsg;
	public String c_userID;

	public short getA_ret() {
		return a_ret;
	}
}
