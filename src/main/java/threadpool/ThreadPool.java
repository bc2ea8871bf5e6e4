/*
 * Lazily created singleton around one cached executor; every start call shares threads that are
 * created on demand and reused when idle.
 */
package threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池
 */
public class ThreadPool {
	private static ThreadPool _instance;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * Synchronized so concurrent first calls still build a single pool.
	 */
	public static synchronized ThreadPool instance() {
		if (_instance == null) {
			_instance = new ThreadPool();
		}
		return _instance;
	}

	private ThreadPool() {
	}

	public void start(Runnable runnable) {
		executor.execute(runnable);
	}
}
