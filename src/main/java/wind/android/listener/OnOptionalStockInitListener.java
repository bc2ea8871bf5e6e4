package wind.android.listener;

/**
 * Temporary: only what WiAndroidAppDelegate implements; the tab-pages issue's version replaces it.
 */
public interface OnOptionalStockInitListener {
	void stockInitComplete();
}
