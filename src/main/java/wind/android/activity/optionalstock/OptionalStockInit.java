package wind.android.activity.optionalstock;

import wind.android.listener.OnOptionalStockInitListener;

/**
 * Temporary: only what WiAndroidAppDelegate calls; the tab-pages issue's version replaces it.
 */
public class OptionalStockInit {
	private OnOptionalStockInitListener listener;

	public void setInitListener(OnOptionalStockInitListener listener) {
		this.listener = listener;
	}

	public void getSelfStockList() {
		listener.stockInitComplete();
	}
}
