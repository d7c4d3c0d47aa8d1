/*
 * NO_WRAP keeps the output on one line. UTF-8 always exists, so "" is not expected, and null input
 * throws.
 */
package cn.uc.gamesdk.lib.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 上传日志内容的编码：UTF-8 后 Base64。
 */
public class StringEncoder {
	public static String encode(String s) {
		try {
			return Base64.encodeToString(s.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
