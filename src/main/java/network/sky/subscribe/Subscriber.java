/*
 * A single subscription whose constructor registers it with the manager and takes its index from
 * the result. type and complete are package fields that SubscribeManager reads and sets.
 */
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

	public Subscriber(SubscribeManager manager, byte type) {
		this.type = type;
		index = manager.addSubscriber(this);
	}

	public int getIndex() {
		return index;
	}

	/** 推送的内容目前无人读取 */
	public void onPublish(PacketStream stream) {
	}
}
