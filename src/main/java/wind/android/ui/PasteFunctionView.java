/*
 * Floating button strip that forwards child clicks to one OptionalListener and, when the listener
 * allows it, can be dragged by changing its translation. Touch handling records the raw down
 * position in onInterceptTouchEvent without taking the gesture, so children still get clicks.
 */
package wind.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 浮在图上的按钮条。点按钮交给 OptionalListener.onOptionalClick；getUnMoveState 为 true 时可以拖动按钮条。
 */
public class PasteFunctionView extends LinearLayout implements View.OnClickListener {
	private OptionalListener listener;
	private float lastX, lastY;

	public interface OptionalListener {
		void onOptionalClick(View v);

		/**
		 * 为 true 时按钮条可以拖动
		 */
		boolean getUnMoveState();
	}

	public PasteFunctionView(Context context) {
		super(context);
	}

	public PasteFunctionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOptionalListener(OptionalListener listener) {
		this.listener = listener;
		// Only the children present now are wired; views added later get the click listener from
		// addAlone.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(this);
		}
	}

	/**
	 * 把 view 放到 index 处；已在条上则不动
	 */
	public void addAlone(View view, int index) {
		if (view.getParent() == this) {
			return;
		}
		// A view can have only one parent, so it is detached from its old one before being added
		// here.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// The index is clamped, e.g. index 5 with 3 children appends the view at position 3.
		addView(view, Math.min(index, getChildCount()));
		view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onOptionalClick(v);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = ev.getRawX();
			lastY = ev.getRawY();
		}
		// Returning false leaves the gesture to the children, so button clicks still work.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Raw screen coordinates are used because the translation moves the view itself, so
		// view-relative coordinates would shift with each step.
		if (event.getAction() == MotionEvent.ACTION_MOVE && listener != null && listener.getUnMoveState()) {
			setTranslationX(getTranslationX() + event.getRawX() - lastX);
			setTranslationY(getTranslationY() + event.getRawY() - lastY);
		}
		// The last position is updated on every event, so each move adds only the step since the
		// previous event.
		lastX = event.getRawX();
		lastY = event.getRawY();
		return true;
	}
}
