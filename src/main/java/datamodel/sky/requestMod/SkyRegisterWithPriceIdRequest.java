package datamodel.sky.requestMod;

/**
 * 注册并返回用户 ID (1703/9074)
 */
public class SkyRegisterWithPriceIdRequest {
	public String a_loginName;
	public int b_userType;
	public String c_userPass;
	public String d_userMP;
}
