/*
 * Free space on the data partition, computed with StatFs.
 */
package util;

import android.os.Environment;
import android.os.StatFs;

/**
 * 手机存储空间
 */
public class PhoneStorageTools {

	/** 数据分区剩余空间(MB) */
	public static long phoneStorageFree() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// Integer division rounds down, so less than 1 MB free reads as 0.
		return stat.getAvailableBytes() / (1024 * 1024);
	}
}
