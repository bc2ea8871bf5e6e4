/*
 * Lets the page stack handle both base page types through one interface.
 */
package listener;

/**
 * 页面栈中的页面(BaseActivity或BaseActivityEx)
 */
public interface BaseActivityListener {
	void onBack();

	Object getObj();

	void baseDispose();
}
