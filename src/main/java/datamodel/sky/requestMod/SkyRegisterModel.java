/*
 * b_userType is the only int field; the rest are strings.
 */
package datamodel.sky.requestMod;

/**
 * 注册请求 (1703/9064)，由 ReflectSerialize 按字段名顺序序列化
 */
public class SkyRegisterModel {
	public String a_loginName;
	public int b_userType;
	public String c_userPass;
	public String d_userMP;
}
