/*
 * Keeps a clock anchored to a tick value supplied from outside. setTicks stores the ticks together
 * with the local millisecond time, and each getter adds the local milliseconds elapsed since then,
 * scaled to ticks, before formatting through TimeCalculate. Until setTicks runs, both fields are
 * zero, so the getters format the epoch milliseconds times 10000.
 */
package util;

import datamodel.network.TimeCalculate;

public class TimeHelper {
	private static TimeHelper _instance;
	/**
	 * One millisecond is 10000 ticks, so 1500 ms elapsed since setTicks adds 15,000,000 ticks to
	 * the stored value.
	 */
	private static final long TICKS_PER_MILLISECOND = 10000;
	private long ticks; //设置时刻Setter
	private long offsetTicks; //设置时刻System时间

	public static TimeHelper getInstance(){
		if(_instance==null){
			_instance = new TimeHelper();
		}
		return _instance;
	}

	private TimeHelper() {

	}

	/**
	 * 设置当前的系统时间，会根据设置时刻的System时间，做一个获取时间的offset
	 * @param ticks 系统时间
	 */
	public void setTicks(long ticks) {
		this.ticks = ticks;
		this.offsetTicks = System.currentTimeMillis();
	}

	/**
	 * 获取当前时间，已考虑offset
	 * @return
	 */
	public String getDate() {
		return TimeCalculate.getInstance().TicksToDate((System.currentTimeMillis()-offsetTicks)*TICKS_PER_MILLISECOND+ticks);
	}

	/**
	 * 获取当前时间，已考虑offset
	 * @return
	 */
	public String getDate(String format) {
		return TimeCalculate.getInstance().TicksToDate((System.currentTimeMillis()-offsetTicks)*TICKS_PER_MILLISECOND+ticks, format);
	}

	/**
	 * 获取系统时间
	 * @return
	 */
	public String getTime() {
		return TimeCalculate.getInstance().TicksToTime((System.currentTimeMillis()-offsetTicks)*TICKS_PER_MILLISECOND+ticks);
	}

	public String getTimeEx() {
		StringBuffer sb = new StringBuffer();
		sb.append(TimeCalculate.getInstance().TicksToTime((System.currentTimeMillis()-offsetTicks)*TICKS_PER_MILLISECOND+ticks));
		// The second index 5 already counts the colon inserted at 2, so a six-character result
		// "093015" becomes "09:30:15".
		sb.insert(2, ":");
		sb.insert(5, ":");
		return sb.toString();
	}
}
