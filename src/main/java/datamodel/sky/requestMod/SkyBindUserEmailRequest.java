package datamodel.sky.requestMod;

/**
 * 绑定邮箱 (1703/9069)
 */
public class SkyBindUserEmailRequest {
	public String a_loginName;
	public String b_userEmail;
	public String c_validCode;
}
