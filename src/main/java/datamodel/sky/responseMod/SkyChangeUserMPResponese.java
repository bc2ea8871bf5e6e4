package datamodel.sky.responseMod;

/**
 * 修改手机号码应答，a_ret：0 成功，1 账户已存在（注册）或不存在，2 密码或验证码不对
 */
public class SkyChangeUserMPResponese {
	public short a_ret;
	public String b_outMsg;
}
