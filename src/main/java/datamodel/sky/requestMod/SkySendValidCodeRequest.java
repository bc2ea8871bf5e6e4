/*
 * Carries both a phone field and an email field next to the login name.
 */
package datamodel.sky.requestMod;

/**
 * 发送验证码请求 (1703/9067)，由 ReflectSerialize 按字段名顺序序列化
 */
public class SkySendValidCodeRequest {
	public String a_loginName;
	public String b_userMP;
	public String c_userEmail;
}
