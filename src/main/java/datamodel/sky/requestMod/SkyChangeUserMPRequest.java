/*
 * The c_validCode travels with the new number in the same request.
 */
package datamodel.sky.requestMod;

/**
 * 修改手机号请求 (1703/9068)，由 ReflectSerialize 按字段名顺序序列化
 */
public class SkyChangeUserMPRequest {
	public String a_loginName;
	public String b_userMP;
	public String c_validCode;
}
