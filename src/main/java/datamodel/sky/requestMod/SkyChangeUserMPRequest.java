package datamodel.sky.requestMod;

/**
 * 修改手机号码 (1703/9068)
 */
public class SkyChangeUserMPRequest {
	public String a_loginName;
	public String b_userMP;
	public String c_validCode;
}
