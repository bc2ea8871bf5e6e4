/*
 * Passes a touch event together with the view that received it.
 */
package eventinterface;

import android.view.MotionEvent;
import android.view.View;

public interface MainTouchEventListener {
	void mainTouchEvent(View sender, MotionEvent event);
}
