/*
 * Constants sent with requests and logs: the main version string, the platform name, the client
 * version and the device model.
 */
package cn.uc.gamesdk.lib.consts;

import android.os.Build;

public class CommonConst {
	/** 主版本，写入错误日志与请求 */
	public static final String MVE = "lib_4.1.8.1";
	public static final String CLIENT_PARAM_KEY_FR = "android";
	public static final String CLIENT_PARAM_KEY_VE = "4.1.8.1";
	/**
	 * Build.MODEL is read once, when the class loads.
	 */
	public static final String CLIENT_PARAM_KEY_EX_MODEL = Build.MODEL;
}
