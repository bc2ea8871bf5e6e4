/*
 * Carries all editable user fields in one request, each as a string field.
 */
package datamodel.sky.requestMod;

/**
 * 修改用户信息请求 (1703/9070)，由 ReflectSerialize 按字段名顺序序列化
 */
public class SkyEditUserinfoRequest {
	public String a_loginName;
	public String b_userPassword;
	public String c_userMP;
	public String d_userEmail;
	public String e_userNickName;
}
