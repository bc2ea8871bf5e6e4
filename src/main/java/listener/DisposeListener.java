/*
 * Single-method callback for objects that free their resources on request.
 */
package listener;

/**
 * 释放资源
 */
public interface DisposeListener {
	void dispose();
}
