package datamodel.sky.requestMod;

/**
 * 注册 (1703/9064)
 */
public class SkyRegisterModel {
	public String a_loginName;
	public int b_userType;
	public String c_userPass;
	public String d_userMP;
}
