/*
 * Compares the external storage state with MEDIA_MOUNTED; any other state gives false.
 */
package cn.uc.gamesdk.lib.util;

import android.os.Environment;

public class SdCardUtil {
	/** 外部存储已挂载且可写 */
	public static boolean isAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
