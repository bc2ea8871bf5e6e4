/*
 * Callback with the success of adding or removing an optional stock.
 */
package wind.android.listener;

/**
 * 自选股增删的结果
 */
public interface OnEditOptionalStockListener {
	void onAddStock(boolean addSuccess);

	void onDelStock(boolean delSuccess);
}
