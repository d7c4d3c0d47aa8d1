/*
 * Stores one server-parameter string under a fixed key in a private preferences file. The
 * SharedPreferences handle is created lazily on the first get or set, and both accessors share
 * that one static handle.
 */
package cn.uc.gamesdk.lib.channel;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.gamesdk.lib.config.SdkConfig;

/**
 * 收集的服务器地址的缓存
 * 
 */
public class ServerPrefs {

	private static final String SVR_PARAM_KEY = "PREF_SVR_PARAM";
	/**
	 * Stays null until initPrefs runs while SdkConfig.context is already set.
	 */
	private static SharedPreferences prefs = null;
	private static final String SVR_PREFERENCE_NAME = "SvrPreference";
	private static final String PREF_FILE_NAME = "cn.uc.gamesdk.pref.svr";
	
	/**
	 * 获取服务器地址
	 */
	public static String getSvrParam() {
		if (prefs == null) {
			initPrefs();
		}
		String resultStr = "";
		// A key that was never written yields the empty string, not null.
		resultStr = prefs.getString(SVR_PARAM_KEY, "");
		return resultStr;
	}

	/**
	 * 设置服务器地址
	 */
	public synchronized static void setSvrParam(String param) {
		if (prefs == null) {
			initPrefs();
		}
		SharedPreferences.Editor editor = null;
		editor = prefs.edit();
		editor.putString(SVR_PARAM_KEY, param);
		// commit writes synchronously, so the value is on disk when this returns.
		editor.commit();
	}

	/**
	 * 创建Preference
	 */
	
	private synchronized static void initPrefs() {
		/*
		 * 保证只初始化prefs对象一次.
		 */
		if (prefs == null && SdkConfig.context!=null) {
			prefs = SdkConfig.context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		}
	}
	
	
	
}
