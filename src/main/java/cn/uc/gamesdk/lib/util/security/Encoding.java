/*
 * Uses Base64 in NO_WRAP mode both ways: encoded text has no line breaks, and decode catches any
 * exception.
 */
package cn.uc.gamesdk.lib.util.security;

import android.util.Base64;

/**
 * 字节与文本的互转（Base64）。
 */
public class Encoding {
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/** 无效文本返回空数组 */
	public static byte[] decode(String text) {
		try {
			return Base64.decode(text, Base64.NO_WRAP);
		} catch (Exception e) {
			return new byte[0];
		}
	}
}
