/*
 * Ties one outstanding request to its reply. The sender sets the serial number, and a reader gets
 * it through getSerialNum. processMessage passes the reply or error to the ISkyMessageDelegate.
 */
package network.sky;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import network.model.NetCallerModel;
import network.sky.data.SkyMessage;
import network.sky.intf.ISkyClient;
import network.sky.intf.ISkyMessageDelegate;

/**
 * 一个等待应答的异步请求：按流水号匹配应答，命令字一致时交给接收者
 */
public class Delegate {
	/** (appClass << 20) + commandId */
	int usAppClass;
	private int serialNum;
	private final CountDownLatch serialSet = new CountDownLatch(1);
	private NetCallerModel netCallerModel;
	private ISkyMessageDelegate skyMessageDelegate;

	/**
	 * @param client 发送请求的客户端
	 */
	public Delegate(int usAppClass, ISkyClient client) {
		this.usAppClass = usAppClass;
	}

	public int getUsAppClass() {
		return usAppClass;
	}

	/**
	 * 流水号在请求交给发送线程之后才设置：应答先到时，读线程在这里等它设置好
	 */
	public int getSerialNum() {
		try {
			// Waits at most one second; if setSerialNum has not run by then, the default 0 is
			// returned.
			serialSet.await(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
		}
		return serialNum;
	}

	public void setSerialNum(int serialNum) {
		this.serialNum = serialNum;
		// The latch opens once; later calls change the number but never block readers.
		serialSet.countDown();
	}

	public NetCallerModel getNetCallerModel() {
		return netCallerModel;
	}

	public void setNetCallerModel(NetCallerModel netCallerModel) {
		this.netCallerModel = netCallerModel;
	}

	public void setSkyMessageDelegate(ISkyMessageDelegate skyMessageDelegate) {
		this.skyMessageDelegate = skyMessageDelegate;
	}

	public void processMessage(SkyMessage msg) {
		if (skyMessageDelegate != null) {
			skyMessageDelegate.onSkyMessage(msg);
		}
	}

	/** @return 接收者已处理该错误 */
	public boolean processMessage(int errorCode, int serialNum) {
		// Returns false when no receiver is set, which leaves the error unhandled.
		return skyMessageDelegate != null && skyMessageDelegate.onSkyError(errorCode, serialNum);
	}
}
