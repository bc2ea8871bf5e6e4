/*
 * Page side of FundNetManager; updateData receives the fetched profile.
 */
package wind.android.activity.speed.net;

/**
 * FundNetManager 回调页面
 */
public interface InterfaceFund {
	void repaint();

	/**
	 * 基金概况，在网络线程上调用；见 FundNetManager.requestFundIndex
	 */
	void updateData(Object[] results);
}
