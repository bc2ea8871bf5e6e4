/*
 * Pairs a thread waiting for a reply with the receiver that gets it. The sender registers a serial
 * number, then waitForResponse blocks on this object until copyMessageAndSendSignal fills the slot
 * or the time runs out. Registration must come before the reply can arrive, because replies for
 * unregistered serials are dropped.
 */
package network.sky.data;

import java.util.HashMap;

/**
 * 等待同步应答的请求表：按流水号登记，收到应答时唤醒等待的线程
 */
public class SyncMessageArray {
	/**
	 * Each value is a one-element array used as a mutable slot; element 0 stays null until the
	 * reply is stored.
	 */
	private HashMap<Short, Object[]> waiting = new HashMap<Short, Object[]>();

	/** 登记流水号；已在等待中则返回 false */
	public synchronized boolean registSyncMsg(short serialNum, Object msg) {
		if (waiting.containsKey(serialNum)) {
			return false;
		}
		waiting.put(serialNum, new Object[] { msg });
		return true;
	}

	public synchronized void unRegistSyncMsg(short serialNum) {
		waiting.remove(serialNum);
	}

	/** 等待应答，超时返回 null；返回后流水号不再登记 */
	public synchronized Object waitForResponse(short serialNum, long timeOut) {
		Object[] slot = waiting.get(serialNum);
		if (slot == null) {
			return null;
		}
		long end = System.currentTimeMillis() + timeOut;
		try {
			// Loops to absorb spurious wakeups and notifications meant for other serials, since
			// notifyAll wakes every waiter.
			while (slot[0] == null && System.currentTimeMillis() < end) {
				wait(end - System.currentTimeMillis());
			}
		} catch (InterruptedException e) {
		}
		// Removed whether answered or timed out, so a late reply finds no slot and is ignored.
		waiting.remove(serialNum);
		return slot[0];
	}

	/** 把应答交给等待该流水号的线程；没人等待的流水号忽略 */
	public synchronized void copyMessageAndSendSignal(short serialNum, SkyMessage msg) {
		Object[] slot = waiting.get(serialNum);
		if (slot != null) {
			// Stores a replica with cloned frame bytes, so the waiter does not share the incoming
			// array.
			slot[0] = msg.replicate();
			notifyAll();
		}
	}
}
