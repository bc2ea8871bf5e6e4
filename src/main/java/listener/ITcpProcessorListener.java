/*
 * Each array starts with the varint length bytes, followed by head and body.
 */
package listener;

/**
 * TcpRequest 收到一个完整数据包时回调
 */
public interface ITcpProcessorListener {
	void OnTcpProcessorReceived(byte[] data);
}
