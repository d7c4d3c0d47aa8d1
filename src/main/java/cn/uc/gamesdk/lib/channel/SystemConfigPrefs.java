/*
 * A lazily created singleton wrapping a private preferences file of string key-value pairs. One
 * editor is created with the instance and reused for every write and clear.
 */
package cn.uc.gamesdk.lib.channel;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.gamesdk.lib.config.SdkConfig;

/**
 * 系统信息的缓存
 * 
 */
public class SystemConfigPrefs {

	private static SystemConfigPrefs instance;

	private final String prefName = "system_config_pref";
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	private SystemConfigPrefs() {
		// SdkConfig.context must be set before the first getInstance call.
		prefs = SdkConfig.context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public synchronized static SystemConfigPrefs getInstance(){
		if (instance == null) {
			instance = new SystemConfigPrefs();
		}
		return instance;
	}

	public String getValue(String key){
		// A key that was never written returns null.
		return prefs.getString(key, null);
	}

	public void putValue(String key, String value){
		editor.putString(key, value);
		// Each put is committed at once, so every call writes the file synchronously.
		editor.commit();
	}
	
	public void clear(){
		// Removes every key in the file, not only the ones written through putValue.
		editor.clear().commit();
	}

}
