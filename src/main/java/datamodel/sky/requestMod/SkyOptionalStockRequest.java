/*
 * Carries a single code in a_windCode and no user field.
 */
package datamodel.sky.requestMod;

/**
 * 自选股：要加入的代码
 */
public class SkyOptionalStockRequest {
	public String a_windCode;
}
