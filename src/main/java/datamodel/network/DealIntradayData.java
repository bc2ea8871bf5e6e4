package datamodel.network;

/**
 * 当日分笔成交, 作为成交明细交给明细页
 */
public class DealIntradayData extends TransactionDetailData {
}
