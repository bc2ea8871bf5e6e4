/*
 * Has only a_ret, with no message field and no getter.
 */
package datamodel.sky.responseMod;

/**
 * 自选股应答：short a_ret，0 成功
 */
public class SkyOptionalStockResponse {
	public short a_ret;
}
