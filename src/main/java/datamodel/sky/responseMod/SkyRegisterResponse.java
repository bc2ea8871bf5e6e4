/*
 * c_userID comes after the message as the third field of the reply.
 */
package datamodel.sky.responseMod;

/**
 * 注册应答：short a_ret, String b_outMsg, String c_userID
 */
public class SkyRegisterResponse {
	/** 0 成功 */
	public short a_ret;
	public String b_outMsg;
	public String c_userID;

	public short getA_ret() {
		return a_ret;
	}
}
