/*
 * Lazily created singleton over a private SharedPreferences file that stores each value
 * V5-encrypted and encoded under its tag; SdkConfig.context must be set before the first
 * getInstance.
 */
package cn.uc.gamesdk.lib.channel;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.gamesdk.lib.config.SdkConfig;
import cn.uc.gamesdk.lib.util.security.CryptoException;
import cn.uc.gamesdk.lib.util.security.CryptoUtil;
import cn.uc.gamesdk.lib.util.security.Encoding;
import cn.uc.gamesdk.lib.util.security.keys.AlgorithmKeys;
import cn.uc.gamesdk.lib.util.text.StringUtil;

public class LoadedFileCheckCache {
	/**
	 * volatile lets the unlocked first read in getInstance see a fully built instance.
	 */
	private static volatile LoadedFileCheckCache instance;

	private static final String PREFS_NAME = "loaded_file_check_config";
	private SharedPreferences prefs = null;
	private SharedPreferences.Editor editor = null;

	private LoadedFileCheckCache() {
		prefs = SdkConfig.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public static LoadedFileCheckCache getInstance() {
		if (instance != null) {
			return instance;
		}
		synchronized (LoadedFileCheckCache.class) {
			if (instance == null) {
				instance = new LoadedFileCheckCache();
			}
			return instance;
		}
	}

	public String getValue(String tag) {
		// A missing tag gives "". If decryption throws, the stored encoded string is returned as
		// is.
		String value = prefs.getString(tag, "");
		try {
			if (StringUtil.isNotEmpty(value)) {
				value = CryptoUtil.decrypt(Encoding.decode(value), AlgorithmKeys.Version.V5);
			}
		} catch (CryptoException ex) {
			ex.printStackTrace();
		}
		return value;
	}

	public void putValue(String tag, String value) {
		editor.putString(tag, Encoding.encode(CryptoUtil.encrypt(value, AlgorithmKeys.Version.V5)));
		// commit writes synchronously; the one shared editor serves every put and remove.
		editor.commit();
	}

	public boolean contains(String tag) {
		return prefs.contains(tag);
	}

	public void remove(String tag) {
		editor.remove(tag);
		editor.commit();
	}
}
