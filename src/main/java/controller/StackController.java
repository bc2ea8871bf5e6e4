/*
 * Keeps the page stack as a singleton over a Vector whose last element is the top. Pages are
 * pushed and popped at that end, and popAllView empties it from the top down, releasing each
 * page's activity object and view tree.
 */
package controller;

import java.util.Vector;

import datamodel.DisposeHelper;
import datamodel.ViewStackModel;

/**
 * 页面栈
 */
public class StackController {
	private static StackController _instance;
	private Vector<ViewStackModel> stack = new Vector<ViewStackModel>();

	public static synchronized StackController getInstance() {
		if (_instance == null) {
			_instance = new StackController();
		}
		return _instance;
	}

	private StackController() {
	}

	public int getStackSize() {
		return stack.size();
	}

	/** 栈顶页面, 栈空时为null */
	public ViewStackModel getTopView() {
		return stack.isEmpty() ? null : stack.lastElement();
	}

	public void pushView(ViewStackModel model) {
		stack.add(model);
	}

	/** 弹出栈顶, 返回弹出的一项, 栈空时为null */
	public ViewStackModel popView() {
		// Removes the entry without disposing its page or views.
		return stack.isEmpty() ? null : stack.remove(stack.size() - 1);
	}

	/** 弹出所有页面, 与popView一样释放各页面 */
	public void popAllView() {
		while (!stack.isEmpty()) {
			ViewStackModel model = stack.remove(stack.size() - 1);
			// Either part of an entry may be null, so each is checked before it is released.
			if (model.getBaseActivityObj() != null) {
				model.getBaseActivityObj().baseDispose();
			}
			if (model.getContainerView() != null) {
				DisposeHelper.disposeViewGroup(model.getContainerView());
			}
		}
	}
}
