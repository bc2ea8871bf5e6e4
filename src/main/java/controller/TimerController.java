/*
 * Runs one-shot delayed callbacks on one daemon Timer shared by the app. clearListeners cancels
 * that Timer and swaps in a new one, because a cancelled Timer cannot take new tasks.
 */
package controller;

import java.util.Timer;
import java.util.TimerTask;

import listener.TimerListener;

/**
 * 定时任务: 到时在定时线程上调用一次listener.onTime(obj, listenID)
 */
public class TimerController {
	private static TimerController _instance;
	private Timer timer = new Timer(true);

	public static synchronized TimerController getInstance() {
		if (_instance == null) {
			_instance = new TimerController();
		}
		return _instance;
	}

	private TimerController() {
	}

	/**
	 * A negative ms makes Timer.schedule throw IllegalArgumentException.
	 */
	public synchronized void addTimeTask(final TimerListener listener, final Object obj, int ms, final int listenID) {
		timer.schedule(new TimerTask() {
			public void run() {
				listener.onTime(obj, listenID);
			}
		}, ms);
	}

	/** 取消所有未到时的任务 */
	public synchronized void clearListeners() {
		timer.cancel();
		timer = new Timer(true);
	}
}
