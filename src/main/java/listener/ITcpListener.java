/*
 * TcpRequest's reader thread calls the first once and the second after each later reconnect.
 */
package listener;

/**
 * 行情连接的连接状态回调
 */
public interface ITcpListener {
	void onTcpConnectSuccess();

	void onTcpReconnectSuccess();
}
