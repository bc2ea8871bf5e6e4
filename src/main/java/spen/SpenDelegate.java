/*
 * Routes stylus hover events from the gesture view and any inflated view into one listener,
 * turning changes in the primary stylus button state into down and up callbacks. The constructor
 * attaches at once when the listener supports gestures. onPause, onDisappear and baseDispose
 * detach both views, and only startSpenGesture reattaches the gesture view. baseDispose also drops
 * the listener, after which onHover returns false.
 */
package spen;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * The pen wrapper of a page. It attaches to the listener's gesture view (and to views handed in
 * by onFinishViewInflate) and passes android's hover events to onHover, and the stylus button
 * pressed or released while hovering to onHoverButtonDown/onHoverButtonUp. Recognising drawn
 * gestures is the pen device's SDK's work, which is not part of this app; its result reaches
 * the page through ISpenListener.onGestureRecognized.
 */
public class SpenDelegate implements View.OnHoverListener {

	public interface ISpenListener {
		void onGestureRecognized(String gesture);

		void onHoverButtonUp(View view, MotionEvent event);

		void onHoverButtonDown(View view, MotionEvent event);

		boolean onHover(View view, MotionEvent event);

		boolean isGestureSurport();

		View getGestureView();
	}

	private ISpenListener listener;
	private View gestureView;
	private View inflatedView;
	/**
	 * Last seen button state. Callbacks fire only on a change, so a press held across many hover
	 * events gives one down and one up.
	 */
	private boolean buttonDown;

	public SpenDelegate(Context context, ISpenListener listener) {
		this.listener = listener;
		startSpenGesture();
	}

	public void startSpenGesture() {
		if (listener != null && listener.isGestureSurport()) {
			gestureView = listener.getGestureView();
			if (gestureView != null) {
				gestureView.setOnHoverListener(this);
			}
		}
	}

	public void onFinishViewInflate(View view) {
		inflatedView = view;
		if (view != null) {
			view.setOnHoverListener(this);
		}
	}

	@Override
	public boolean onHover(View view, MotionEvent event) {
		if (listener == null) {
			return false;
		}
		// Tests a single bit of the button state, so other buttons pressed at the same time are
		// ignored.
		boolean pressed = (event.getButtonState() & MotionEvent.BUTTON_STYLUS_PRIMARY) != 0;
		if (pressed != buttonDown) {
			buttonDown = pressed;
			if (pressed) {
				listener.onHoverButtonDown(view, event);
			} else {
				listener.onHoverButtonUp(view, event);
			}
		}
		return listener.onHover(view, event);
	}

	public void onPause() {
		detach();
	}

	public void onDisappear() {
		detach();
	}

	public void baseDispose() {
		detach();
		listener = null;
	}

	private void detach() {
		if (gestureView != null) {
			gestureView.setOnHoverListener(null);
			gestureView = null;
		}
		if (inflatedView != null) {
			inflatedView.setOnHoverListener(null);
			inflatedView = null;
		}
		// Reset so that after reattaching, the first hover with the button held reports a fresh
		// down.
		buttonDown = false;
	}
}
