/*
 * Fields are sent in a_, b_, c_ order, so renaming a field can change the wire layout.
 */
package datamodel.sky.requestMod;

/**
 * 绑定邮箱请求 (1703/9069)，由 ReflectSerialize 按字段名顺序序列化
 */
public class SkyBindUserEmailRequest {
	public String a_loginName;
	public String b_userEmail;
	public String c_validCode;
}
