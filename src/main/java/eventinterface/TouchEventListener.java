/*
 * Receives a touch event along with the view that sent it.
 */
package eventinterface;

import android.view.MotionEvent;
import android.view.View;

public interface TouchEventListener {
	void touchEvent(View sender, MotionEvent event);
}
