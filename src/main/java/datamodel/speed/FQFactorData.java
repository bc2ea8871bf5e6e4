/*
 * dates[i] and ratios[i] describe the same ex-right day.
 */
package datamodel.speed;

/**
 * 一只证券的除权除息：每个除权日及除权后与除权前价格之比，日期升序
 */
public class FQFactorData {
	public String windCode;
	public int[] dates;
	public float[] ratios;
}
