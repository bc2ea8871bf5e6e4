package datamodel.network;

/**
 * 成交明细
 */
public class TransactionDetailData {
}
