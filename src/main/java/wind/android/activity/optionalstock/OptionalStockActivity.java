package wind.android.activity.optionalstock;

import activity.BaseActivity;

import android.content.Context;

/**
 * Temporary: 自选股页, only what WiAndroidAppDelegate and CustomTabView use; the tab-pages issue's version replaces it.
 */
public class OptionalStockActivity extends BaseActivity {

	public OptionalStockActivity(Context context) {
		super(context);
	}
}
