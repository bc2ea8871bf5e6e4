package datamodel.network;

/**
 * 走势/K线的数据源
 */
public interface ILineDataAdapter {
}
