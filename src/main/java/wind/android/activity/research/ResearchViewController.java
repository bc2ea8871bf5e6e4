package wind.android.activity.research;

import activity.BaseActivity;

import android.content.Context;

/**
 * Temporary: 研究报告页, only what WiAndroidAppDelegate and CustomTabView use; the tab-pages issue's version replaces it.
 */
public class ResearchViewController extends BaseActivity {

	public ResearchViewController(Context context) {
		super(context);
	}
}
