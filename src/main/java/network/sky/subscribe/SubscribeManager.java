/*
 * Keeps the client's subscriptions and drives their submission. Adding a subscriber signals the
 * notifier, serializeAllSubscribe writes every subscriber not yet marked complete, and
 * updateCompleteTag marks them all complete. Incoming pushes are routed to the subscriber whose
 * index equals the push id. Methods that read or change the list synchronize on the manager.
 */
package network.sky.subscribe;

import java.io.IOException;
import java.util.Vector;

import network.sky.data.PacketStream;
import network.sky.intf.ISkySubscribeNotifier;
import network.sky.subscribe.intf.ISubscriber;

/**
 * 管理客户端的订阅：提交时写出 short 个数 + (short 订阅号, byte 类型)，推送按订阅号分发
 */
public class SubscribeManager {
	private ISkySubscribeNotifier notifier;
	private Vector<Subscriber> subscribers = new Vector<Subscriber>();

	public SubscribeManager(ISkySubscribeNotifier notifier) {
		this.notifier = notifier;
	}

	/**
	 * The returned index is the list size after adding, so the first subscriber gets 1 and the
	 * second 2. After clearAllComplexTopic, numbering restarts at 1.
	 */
	synchronized int addSubscriber(Subscriber subscriber) {
		subscribers.add(subscriber);
		// The notifier is called while this manager's lock is held.
		notifier.sendSubscribeSignal(new ComplexReturnAssist());
		return subscribers.size();
	}

	public synchronized ISubscriber getSubscriber(int subscribeID) {
		for (Subscriber subscriber : subscribers) {
			if (subscriber.getIndex() == subscribeID) {
				return subscriber;
			}
		}
		return null;
	}

	/**
	 * Not synchronized itself: the lookup takes the lock, but onPublish runs outside it.
	 */
	public void pushPublishInfo(short subscribeId, PacketStream stream) {
		// The short id is widened to int for the lookup. Indexes are written as shorts in
		// serializeAllSubscribe, so only indexes up to 32767 round-trip.
		ISubscriber subscriber = getSubscriber(subscribeId);
		if (subscriber != null) {
			subscriber.onPublish(stream);
		}
	}

	/** 写出尚未提交的订阅；没有要提交的返回 false */
	public synchronized boolean serializeAllSubscribe(PacketStream stream) throws IOException {
		// Pending subscribers are collected first because their count must be written before the
		// entries.
		Vector<Subscriber> pending = new Vector<Subscriber>();
		for (Subscriber subscriber : subscribers) {
			if (!subscriber.complete) {
				pending.add(subscriber);
			}
		}
		// When nothing is pending, nothing is written and the false return is the only signal.
		if (pending.isEmpty()) {
			return false;
		}
		stream.writeShort((short) pending.size());
		for (Subscriber subscriber : pending) {
			stream.writeShort((short) subscriber.getIndex());
			// Each entry takes 3 bytes: 2 for the index and 1 for the type. Two pending
			// subscribers give 2 + 3 + 3 = 8 bytes.
			stream.writeByte(subscriber.type);
		}
		return true;
	}

	public synchronized void updateCompleteTag() {
		for (Subscriber subscriber : subscribers) {
			// Marks every subscriber in the list, not only those written by the last
			// serializeAllSubscribe.
			subscriber.complete = true;
		}
	}

	/** 提交成功后，订阅都已生效，无需清理 */
	public void clearUnAvailableContent() {
	}

	public synchronized void clearAllComplexTopic() {
		subscribers.clear();
	}
}
