package wind.android.activity;

import activity.BaseActivity;

import android.content.Context;

/**
 * Temporary: the splash page, only what WiAndroidAppDelegate uses; the start issue's version replaces it.
 */
public class LogoActivity extends BaseActivity {

	public LogoActivity(Context context) {
		super(context);
	}
}
