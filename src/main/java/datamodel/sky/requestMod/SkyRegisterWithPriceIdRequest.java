/*
 * Has the same four fields, in the same order, as SkyRegisterModel.
 */
package datamodel.sky.requestMod;

/**
 * 注册并返回用户号的请求 (1703/9074)，由 ReflectSerialize 按字段名顺序序列化
 */
public class SkyRegisterWithPriceIdRequest {
	public String a_loginName;
	public int b_userType;
	public String c_userPass;
	public String d_userMP;
}
