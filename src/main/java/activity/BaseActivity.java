package activity;

import android.content.Context;
import android.widget.FrameLayout;

import listener.BaseActivityListener;

/**
 * Temporary: only the members the Sky stack calls, until the controls issue brings the
 * first commit's BaseActivity into the build (that version replaces this one).
 */
public class BaseActivity extends FrameLayout implements BaseActivityListener {

	public BaseActivity(Context context) {
		super(context);
	}

	public void netTimeOut(Object object, int command) {
	}

	public void netReconnectSuccess() {
	}

	public void netConnectFailed(int command) {
	}

	public void onBack() {
	}

	public Object getObj() {
		return null;
	}

	public void baseDispose() {
	}
}
