package datamodel.sky.requestMod;

/**
 * 编辑用户资料 (1703/9070)
 */
public class SkyEditUserinfoRequest {
	public String a_loginName;
	public String b_userPassword;
	public String c_userMP;
	public String d_userEmail;
	public String e_userNickName;
}
