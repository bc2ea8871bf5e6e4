/*
 * a_actionCode is the only field sent for each action.
 */
package datamodel.sky.requestMod;

/**
 * 使用统计：一个操作代码
 */
public class SkyUserActionRequest {
	public String a_actionCode;
}
