/*
 * Daemon thread that calls SkyClient.subscribeForServer whenever it holds an unhandled signal and
 * is not paused, and retries every 3 seconds on failure. sendSignal replaces the pending signal
 * object. The identity check after each attempt keeps a signal that arrived mid-attempt for
 * another pass.
 */
package network.sky.thread;

import network.sky.SkyClient;
import network.sky.subscribe.ComplexReturnAssist;

/**
 * 订阅线程：收到信号后向服务器提交订阅，失败则 3 秒后重试，直到完成
 */
public class SubscribeThread extends Thread {
	private static final long RETRY = 3 * 1000;

	private SkyClient client;
	private boolean stop;
	private boolean pause = true;
	private ComplexReturnAssist assist;

	public SubscribeThread(SkyClient client) {
		super("SkySubscribe");
		setDaemon(true);
		this.client = client;
	}

	public void run() {
		while (!stop) {
			ComplexReturnAssist current;
			synchronized (this) {
				// Waits while paused or idle. setPause, sendSignal and askStop all notify, so any
				// of them can release it.
				while (!stop && (pause || assist == null)) {
					try {
						wait();
					} catch (InterruptedException e) {
					}
				}
				current = assist;
			}
			if (stop) {
				break;
			}
			boolean done = client.subscribeForServer(current);
			synchronized (this) {
				// Clears the signal only if no newer one replaced it during the attempt; otherwise
				// the loop runs again for the newer signal.
				if (done && assist == current) {
					assist = null;
				} else if (!done) {
					try {
						// A failed attempt waits 3 s, or less if a signal, a pause change or a
						// stop notifies earlier.
						wait(RETRY);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}

	public synchronized void sendSignal(ComplexReturnAssist assist) {
		this.assist = assist;
		notifyAll();
	}

	public synchronized void setPause(boolean pause) {
		this.pause = pause;
		notifyAll();
	}

	public synchronized void askStop() {
		stop = true;
		notifyAll();
	}
}
