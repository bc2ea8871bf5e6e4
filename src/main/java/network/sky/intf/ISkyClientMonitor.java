/*
 * Callbacks for each stage of the connection life cycle: first connect, disconnect, reconnect and
 * session loss, each with its own start, success or failure notice.
 */
package network.sky.intf;

/**
 * Sky 客户端连接状态的监视回调
 */
public interface ISkyClientMonitor {
	void onSkyClientStartConnect();

	void onSkyClientConnected();

	void onSkyClientConnectFailed();

	void onSkyClientDisconnect();

	void onSkyClientReConnect();

	void onSkyClientReConnected();

	void onSkyClientReConnectFailed();

	/** 账号在别处登录，本会话已失效 */
	void onUpdateSession();

	/** 即将处理会话失效 */
	void willUpdateSession();
}
