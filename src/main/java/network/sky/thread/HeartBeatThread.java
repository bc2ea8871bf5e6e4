/*
 * Daemon thread that sends a heartbeat once the connection has been quiet for 30 seconds. Other
 * code resets the quiet timer through delayHeartBeatMessage, setPause holds heartbeats back, and
 * askStop wakes the thread and ends the loop.
 */
package network.sky.thread;

import network.sky.SkyClient;
import network.sky.protocol.request.HeartBeatRequest;

/**
 * 心跳线程：连接空闲 30 秒就发一次心跳；收到任何消息都推迟下一次心跳。登录前暂停。
 */
public class HeartBeatThread extends Thread {
	private static final long INTERVAL = 30 * 1000;

	private SkyClient client;
	private boolean stop;
	private boolean pause = true;
	private long lastActive = System.currentTimeMillis();

	public HeartBeatThread(SkyClient client) {
		super("SkyHeartBeat");
		setDaemon(true);
		this.client = client;
	}

	public void run() {
		while (!stop) {
			synchronized (this) {
				try {
					// Sleeps until lastActive + 30 s. The wait is at least 1 ms so a deadline
					// already passed never becomes wait(0), which would block until notified.
					wait(Math.max(1, lastActive + INTERVAL - System.currentTimeMillis()));
				} catch (InterruptedException e) {
				}
			}
			// Rechecked after waking because activity may have moved lastActive meanwhile. For
			// example, activity at 20 s pushes the next heartbeat to 50 s.
			if (!stop && !pause && System.currentTimeMillis() - lastActive >= INTERVAL) {
				// The timer is reset before posting, so the next heartbeat comes a full 30 s
				// later.
				delayHeartBeatMessage();
				client.postMessage(new HeartBeatRequest());
			}
		}
	}

	public void delayHeartBeatMessage() {
		lastActive = System.currentTimeMillis();
	}

	public void setPause(boolean pause) {
		this.pause = pause;
		// Resuming restarts the 30-second count instead of firing at once.
		delayHeartBeatMessage();
	}

	public synchronized void askStop() {
		stop = true;
		notifyAll();
	}
}
