package network.sky.subscribe;

import network.sky.data.PacketStream;
import network.sky.subscribe.intf.ISubscriber;

/**
 * 一个订阅：创建时加入 SubscribeManager，由它提交给服务器
 */
public class Subscriber implements ISubscriber {
	private int index;
	byte type;
	/** 已提交给服务器 */
	boolean complete;
	private PacketStream lastPublish;

	public Subscriber(SubscribeManager manager, byte type) {
		this.type = type;
		index = manager.addSubscriber(this);
	}

	public int getIndex() {
		return index;
	}

	public void onPublish(PacketStream stream) {
		lastPublish = stream;
	}

	/** 最近一次推送的内容 */
	public PacketStream getLastPublish() {
		return lastPublish;
	}
}
