/*
 * Daemon thread that moves session-loss handling off the caller's thread. onUpdateSessionMessage
 * stores the message and wakes the loop, which then calls willUpdateSession and onUpdateSession on
 * the client in that order.
 */
package network.sky.thread;

import network.sky.SkyClient;
import network.sky.data.SkyMessage;

/**
 * 会话更新线程：收到会话失效消息 (1003/202，账号在别处登录) 后，离开接收线程通知客户端。
 * 暂停时收到的消息丢弃。
 */
public class UpdateSessionThread extends Thread {
	private SkyClient client;
	private boolean stop;
	/**
	 * Starts paused, so messages arriving before setPause(false) are dropped.
	 */
	private boolean pause = true;
	private SkyMessage message;

	public UpdateSessionThread(SkyClient client) {
		super("SkyUpdateSession");
		setDaemon(true);
		this.client = client;
	}

	public void run() {
		while (!stop) {
			synchronized (this) {
				while (!stop && message == null) {
					try {
						wait();
					} catch (InterruptedException e) {
					}
				}
				// Cleared before the callbacks run. A message arriving during handling triggers
				// one more round, and several arriving together collapse into one.
				message = null;
			}
			if (!stop) {
				client.willUpdateSession();
				client.onUpdateSession();
			}
		}
	}

	public synchronized void onUpdateSessionMessage(SkyMessage msg) {
		if (!pause) {
			message = msg;
			notifyAll();
		}
	}

	public synchronized void setPause(boolean pause) {
		this.pause = pause;
	}

	public synchronized void askStop() {
		stop = true;
		notifyAll();
	}
}
