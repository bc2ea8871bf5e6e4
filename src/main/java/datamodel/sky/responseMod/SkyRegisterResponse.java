package datamodel.sky.responseMod;

/**
 * 注册应答 (9064)，a_ret：0 成功，1 账户已存在（注册）或不存在，2 密码或验证码不对
 */
public class SkyRegisterResponse {
	public short a_ret;
	public String b_outMsg;
	public String c_userID;

	public short getA_ret() {
		return a_ret;
	}
}
