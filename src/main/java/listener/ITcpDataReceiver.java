package listener;

import java.util.Vector;

/**
 * 行情数据接收器
 */
public interface ITcpDataReceiver {
	/**
	 * 请求的回复
	 * @return true 表示处理完成, 不再接收
	 */
	boolean onMaskDataReceived(Object data, int packetHead) throws Exception;

	/**
	 * 订阅的推送数据
	 */
	void onSubDataRecived(Vector v) throws Exception;
}
