/*
 * Two overloads carry either an object or an int to the main thread.
 */
package listener;

/**
 * 在主线程中执行(由MainUIActivity.sendMessage转到主线程)
 */
public interface InvokeOnMainThreadListener {
	void InvokeOnMainThread(Object args);

	void InvokeOnMainThread(int args);
}
