/*
 * Callback fired once the optional stock list has been fetched.
 */
package wind.android.listener;

/**
 * 自选股列表取回后的通知 (OptionalStockInit)
 */
public interface OnOptionalStockInitListener {
	void stockInitComplete();
}
