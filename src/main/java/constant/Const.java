/*
 * Constants shared across the app: the display name and process name, crash-report email
 * recipients and CC list, labels for crash and ANR logs, and file-system paths. The latest-ANR
 * path, crash directory and crash zip are built from DIR_ROOT, so changing DIR_ROOT moves all
 * three. PATH_SYSTEM_ANR and PATH_ANR hold the same path.
 */
package constant;

public interface Const {
	/**
	 * 应用名称
	 */
	public final static String APP_NAME = "股票专家";
	/**
	 * 应用包名
	 */
	public final static String PROCESS_NAME = "wind.android";
	/**
	 * 发送邮件接收人，和抄送人
	 */
	public final static String[] EMAIL_RECEIVERS = new String[] { "receiver.one@company.example","receiver.two@company.example" };
	public final static String[] EMAIL_CC_LIST = new String[] { "cc.team@company.example" };
	
	public final static String CRASH_LOG = "Crash日志";
	public final static String ANR_LOG = "ANR日志";
	
	/**
	 * 根目录
	 */
	public final static String DIR_ROOT = "/wind/iWind";
	
	/**
	 * 系统日志文件地址
	 */
	public final static String PATH_SYSTEM_ANR = "/data/anr/traces.txt";
	/**
	 * 系统日志文件地址
	 */
	public final static String PATH_ANR = "/data/anr/traces.txt";
	/**
	 * 最新系统日志文件地址
	 */
	public final static String PATH_LATEST_ANR = DIR_ROOT + "/latest_anr.txt";
	
	/**
	 * 崩溃日志dir
	 */
	public final static String DIR_CRASH_FILES = DIR_ROOT + "/crash";
	/**
	 * 崩溃日志压缩包地址
	 */
	public final static String PATH_CRASH_ZIP = DIR_ROOT + "/crash.zip";
}
