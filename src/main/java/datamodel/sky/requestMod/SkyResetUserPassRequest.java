package datamodel.sky.requestMod;

/**
 * 找回密码 (1703/9065)
 */
public class SkyResetUserPassRequest {
	public String a_loginName;
	public String b_sendType;
}
