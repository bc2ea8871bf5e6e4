/*
 * Hands out wrapping serial numbers from one shared, synchronized instance, keeping synchronous
 * and asynchronous requests in disjoint ranges.
 */
package network.sky.data;

/**
 * 流水号：同步请求用 1..4095，异步请求用 4097..32767，循环使用
 */
public class SerialNumGenerator {
	private static SerialNumGenerator generator = new SerialNumGenerator();

	private short syncNum = 0;
	private short asynNum = 4096;

	public static SerialNumGenerator getSerialNumGenerator() {
		return generator;
	}

	public synchronized short getSyncNum() {
		// Starts at 0, so the first call returns 1. After 4095 it wraps back to 1, so 0 is never
		// handed out.
		syncNum = (short) (syncNum >= 4095 ? 1 : syncNum + 1);
		return syncNum;
	}

	public synchronized short getASynNum() {
		// Starts at 4096, so the first call returns 4097. After 32767 it wraps to 4097 and never
		// re-enters the synchronous range.
		asynNum = (short) (asynNum == Short.MAX_VALUE ? 4097 : asynNum + 1);
		return asynNum;
	}
}
