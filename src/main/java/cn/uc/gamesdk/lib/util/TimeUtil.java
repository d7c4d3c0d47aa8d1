/*
 * Returns the app's first install time from its package info, or 0 when any step fails, a null
 * SdkConfig.context included.
 */
package cn.uc.gamesdk.lib.util;

import android.content.Context;

import cn.uc.gamesdk.lib.config.SdkConfig;

public class TimeUtil {
	/** 应用的安装时间 */
	public static long installTime() {
		Context ctx = SdkConfig.context;
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).firstInstallTime;
		} catch (Exception e) {
			return 0;
		}
	}
}
