/*
 * Standalone Android Activity that hosts a SpeedActivity view for the first entry of
 * BaseActivityEx.list and forwards pause, resume and destroy to it.
 */
package wind.android.activity.speed;

import activity.BaseActivityEx;

import android.app.Activity;
import android.os.Bundle;

import wind.android.activity.market.model.MarketDBModel;

/**
 * 手势 "k" 打开的页面：BaseActivity.setObjList 传来的第一只证券的行情页，直接进入K线
 */
public class ScrollSpeedAcivity extends Activity {
	private SpeedActivity speedActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the shared list to hold at least one item with a MarketDBModel first; otherwise
		// this line throws.
		MarketDBModel model = (MarketDBModel) BaseActivityEx.list.get(0);
		speedActivity = new SpeedActivity(this, model.windCode, -1, true);
		setContentView(speedActivity);
		// Called here because the view is set directly rather than pushed.
		speedActivity.onPushViewEnd();
	}

	@Override
	protected void onPause() {
		super.onPause();
		speedActivity.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		speedActivity.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the view's resources when the Activity is destroyed.
		speedActivity.baseDispose();
	}
}
