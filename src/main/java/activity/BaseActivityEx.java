package activity;

import android.content.Context;
import android.widget.FrameLayout;

import listener.BaseActivityListener;

/**
 * Temporary: only the members the Sky stack calls, until the controls issue brings the
 * first commit's BaseActivityEx into the build (that version replaces this one).
 */
public class BaseActivityEx extends FrameLayout implements BaseActivityListener {

	public BaseActivityEx(Context context) {
		super(context);
	}

	public void netTimeOut(Object object, int command) {
	}

	public void netReconnectSuccess() {
	}

	public void onBack() {
	}

	public Object getObj() {
		return null;
	}

	public void baseDispose() {
	}
}
