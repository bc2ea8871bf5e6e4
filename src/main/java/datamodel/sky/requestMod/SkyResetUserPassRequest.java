/*
 * Sends only the login name and b_sendType, with no password field.
 */
package datamodel.sky.requestMod;

/**
 * 重置密码请求 (1703/9065)，由 ReflectSerialize 按字段名顺序序列化
 */
public class SkyResetUserPassRequest {
	public String a_loginName;
	public String b_sendType;
}
