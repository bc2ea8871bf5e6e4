/*
 * getA_ret returns the public a_ret field, so both give the same code.
 */
package datamodel.sky.responseMod;

/**
 * 绑定邮箱应答：short a_ret, String b_outMsg
 */
public class SkyBindUserEmailResponse {
	/** 0 成功 */
	public short a_ret;
	public String b_outMsg;

	public short getA_ret() {
		return a_ret;
	}
}
