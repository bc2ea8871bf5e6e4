/*
 * Sends both the old and the new password, after the user source and login name.
 */
package datamodel.sky.requestMod;

/**
 * 修改密码请求 (1703/9066)，由 ReflectSerialize 按字段名顺序序列化
 */
public class SkyChangeUserPassRequest {
	public String a_userSource;
	public String b_loginName;
	public String c_oldPass;
	public String d_newPass;
}
