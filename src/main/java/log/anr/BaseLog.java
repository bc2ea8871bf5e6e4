/*
 * Subclasses return their collected log text from getLog as one string.
 */
package log.anr;

/**
 * 日志采集的基类
 */
public abstract class BaseLog {
	public abstract String getLog();
}
