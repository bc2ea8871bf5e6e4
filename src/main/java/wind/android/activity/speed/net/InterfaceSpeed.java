/*
 * Callback type that SpeedNetManager's constructor accepts from the page.
 */
package wind.android.activity.speed.net;

/**
 * SpeedNetManager 回调页面
 */
public interface InterfaceSpeed {
	void repaint();

	void clean();
}
