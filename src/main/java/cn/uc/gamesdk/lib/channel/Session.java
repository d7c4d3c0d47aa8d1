/*
 * Static access to session values: the session id, the saved ci and the first-run marker live in a
 * private SharedPreferences file, while the account and orientation are read from SdkConfig.
 * SdkConfig.context must be set before any of the stored values is read or written, or prefs
 * throws NullPointerException.
 */
package cn.uc.gamesdk.lib.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import cn.uc.gamesdk.lib.config.SdkConfig;

/**
 * 当前会话：sessionId、当前账号、屏幕方向、ci 与首次运行标记，保存在 SharedPreferences 中。
 */
public class Session {
	private static final String PREFS_NAME = "uc_session";
	private static final String KEY_SESSION_ID = "sid";
	private static final String KEY_CI = "ci";
	private static final String KEY_FIRST_RUN = "first_run";

	private static SharedPreferences prefs() {
		return SdkConfig.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getSessionId() {
		return prefs().getString(KEY_SESSION_ID, "");
	}

	public static void setSessionId(String sessionId) {
		// commit writes to disk synchronously on the calling thread.
		prefs().edit().putString(KEY_SESSION_ID, sessionId).commit();
	}

	public static String getCurrentAccount() {
		return SdkConfig.currentAccount;
	}

	/** "1" 竖屏，"2" 横屏 */
	public static String getOrientation() {
		Configuration config = SdkConfig.resources == null ? null : SdkConfig.resources.getConfiguration();
		// Configuration.orientation is an int, so the result is its decimal string; without
		// resources it is an empty string.
		return config == null ? "" : String.valueOf(config.orientation);
	}

	public static void saveCi(String ci) {
		prefs().edit().putString(KEY_CI, ci).commit();
	}

	public static String getSavedCi() {
		return prefs().getString(KEY_CI, "");
	}

	/** 返回之前保存的首次运行标记，并写入本次的标记，所以只有第一次运行返回 "" */
	public static String getFirstRunMarker() {
		String marker = prefs().getString(KEY_FIRST_RUN, "");
		if (marker.length() == 0) {
			// Stores the current time in ms as the marker, so every later call returns that value.
			prefs().edit().putString(KEY_FIRST_RUN, String.valueOf(System.currentTimeMillis())).commit();
		}
		return marker;
	}
}
