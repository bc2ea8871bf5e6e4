package wind.android.activity.news;

import activity.BaseActivity;

import android.content.Context;

/**
 * Temporary: 新闻页, only what WiAndroidAppDelegate and CustomTabView use; the tab-pages issue's version replaces it.
 */
public class NewsViewController extends BaseActivity {

	public NewsViewController(Context context) {
		super(context);
	}
}
