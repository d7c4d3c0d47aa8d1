/*
 * Reads typed values from a Bundle with a default for missing keys. On API 12 and later it uses
 * Bundle's own default-taking getters, and before that it checks containsKey first.
 */
package cn.uc.gamesdk.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;

public class BundleCompat {

	private BundleCompat() {
	}

	@SuppressLint("NewApi")
	public static float getFloat(Bundle bundle, String key, float _default) {
		if (supportsTypedBundleGet()) {
			return bundle.getFloat(key, _default);
		} else {
			// A boxed null marks a missing key, while a present key is read with the getter that
			// takes no default.
			Float f = bundle.containsKey(key) ? bundle.getFloat(key) : null;
			return f != null ? f : _default;
		}
	}

	@SuppressLint("NewApi")
	public static int getInt(Bundle bundle, String key, int _default) {
		if (supportsTypedBundleGet()) {
			return bundle.getInt(key, _default);
		} else {
			Integer i = bundle.containsKey(key) ? bundle.getInt(key) : null;
			return i != null ? i : _default;
		}
	}

	@SuppressLint("NewApi")
	public static long getLong(Bundle bundle, String key, long _default) {
		if (supportsTypedBundleGet()) {
			return bundle.getLong(key, _default);
		} else {
			Long l = bundle.containsKey(key) ? bundle.getLong(key) : null;
			return l != null ? l : _default;
		}
	}

	@SuppressLint("NewApi")
	public static String getString(Bundle bundle, String key, String _default) {
		if (supportsTypedBundleGet()) {
			return bundle.getString(key, _default);
		} else {
			// A missing key or a stored null both yield the default, matching getString(key,
			// default) on newer versions.
			String s = bundle.getString(key);
			return s != null ? s : _default;
		}
	}

	@SuppressLint("InlinedApi")
	private static boolean supportsTypedBundleGet() {
		// HONEYCOMB_MR1 is API level 12.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	}

	@SuppressLint("NewApi")
	public static boolean getBoolean(Bundle bundle, String key, boolean defaultValue) {
		if (supportsTypedBundleGet()) {
			return bundle.getBoolean(key, defaultValue);
		} else {
			Boolean b = bundle.containsKey(key) ? bundle.getBoolean(key) : null;
			return b != null ? b : defaultValue;
		}
	}
}
