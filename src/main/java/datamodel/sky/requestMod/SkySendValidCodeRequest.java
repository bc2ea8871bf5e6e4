package datamodel.sky.requestMod;

/**
 * 发送验证码 (1703/9067)
 */
public class SkySendValidCodeRequest {
	public String a_loginName;
	public String b_userMP;
	public String c_userEmail;
}
