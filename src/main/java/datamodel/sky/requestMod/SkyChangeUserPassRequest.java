package datamodel.sky.requestMod;

/**
 * 修改密码 (1703/9066)
 */
public class SkyChangeUserPassRequest {
	public String a_userSource;
	public String b_loginName;
	public String c_oldPass;
	public String d_newPass;
}
