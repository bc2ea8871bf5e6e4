/*
 * Builds StateListDrawable backgrounds from two drawable resources, one for the pressed state and
 * one for all other states.
 */
package ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Backgrounds that show one image normally and another while pressed.
 */
public class ViewSelector {

	public static Drawable newSelector(Context context, int normalResId, int pressedResId) {
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[] { android.R.attr.state_pressed }, context.getResources().getDrawable(pressedResId));
		// StateListDrawable uses the first state set that matches, so the pressed entry has to be
		// added before this empty set, which matches every state.
		selector.addState(new int[] {}, context.getResources().getDrawable(normalResId));
		return selector;
	}
}
