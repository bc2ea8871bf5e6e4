/*
 * A ListView whose rows can be reordered by dragging a handle. A touch-down on a visible handle is
 * intercepted in onInterceptTouchEvent, which records dragPosition. onTouchEvent then owns the
 * whole gesture, tracking the row under the finger and reporting each step to the adapter. The
 * list only reports positions and moves no rows itself, and nothing happens unless the adapter
 * implements DragListener.
 */
package ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import wind.adf.R;

/**
 * List whose rows can be dragged by their handle (R.id.sortButton) to another place. The drag is
 * reported to the adapter when it is a DragListener: drag(from, from) when a row is picked up,
 * drag(from, to) each time it passes onto another row, and drag(-1, at) when it is dropped.
 */
public class UIEditableListView extends ListView {

	public interface DragListener {
		void drag(int from, int to);
	}

	private DragListener dragListener;
	/**
	 * Row being dragged, or INVALID_POSITION when no drag is in progress; it follows the finger,
	 * so after a move it holds the row last passed onto.
	 */
	private int dragPosition = INVALID_POSITION;

	public UIEditableListView(Context context) {
		super(context);
	}

	public UIEditableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Dragging is enabled only for adapters that implement DragListener; setting any other
		// adapter turns it off.
		dragListener = adapter instanceof DragListener ? (DragListener) adapter : null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && dragListener != null) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position != INVALID_POSITION) {
				// getChildAt counts on-screen children, so the adapter position is offset by the
				// first visible position.
				View handle = getChildAt(position - getFirstVisiblePosition()).findViewById(R.id.sortButton);
				if (handle != null && handle.getVisibility() == VISIBLE) {
					Rect rect = new Rect();
					handle.getDrawingRect(rect);
					// The drawing rect is in the handle's own coordinates; converting it to the
					// list's coordinates lets it be compared with the event's x and y.
					offsetDescendantRectToMyCoords(handle, rect);
					if (rect.contains((int) ev.getX(), (int) ev.getY())) {
						dragPosition = position;
						dragListener.drag(position, position);
						// Returning true takes the gesture from the row, so the rest of this touch
						// arrives in onTouchEvent.
						return true;
					}
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			// Points between rows or outside the list give INVALID_POSITION and are ignored, as
			// are moves within the same row; e.g. dragging from row 2 down to row 4 reports (2, 3)
			// and then (3, 4).
			if (to != INVALID_POSITION && to != dragPosition) {
				dragListener.drag(dragPosition, to);
				dragPosition = to;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// A from value of -1 marks the drop; the second value is the row last reached.
			dragListener.drag(-1, dragPosition);
			dragPosition = INVALID_POSITION;
		}
		// Every event is consumed while dragging, so the list neither scrolls nor clicks.
		return true;
	}
}
