/*
 * Static fields holding device and screen facts shared by the whole app; each is 0 or null until
 * something assigns it.
 */
package data;

/**
 * 全局保存的设备与屏幕信息
 */
public class StoreData {
	public static int screenWidth;
	public static int screenHeight;
	public static String deviceID;
	public static int simState;
	/** 设备型号(Build.MODEL) */
	public static String deviceName;
	public static String Version;
	/** 键盘字号较小的机型的型号后缀 */
	public static final String M9 = "M9";
}
