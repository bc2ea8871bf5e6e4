package wind.android.activity.market;

import activity.BaseActivity;

import android.content.Context;

/**
 * Temporary: 行情排行页, only what WiAndroidAppDelegate and CustomTabView use; the tab-pages issue's version replaces it.
 */
public class MarketView extends BaseActivity {

	public MarketView(Context context) {
		super(context);
	}
}
