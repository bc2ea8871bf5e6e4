/*
 * listenID lets one listener tell apart the several timers it registered.
 */
package listener;

/**
 * 定时到达, listenID为添加定时任务时给的编号
 */
public interface TimerListener {
	void onTime(Object obj, int listenID);
}
