/*
 * Reads device identifiers through Android system services. Each getter wraps its whole lookup, so
 * any exception along the way returns "" instead of reaching the caller.
 */
package cn.uc.gamesdk.lib.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 设备信息，取不到时返回 ""。
 */
public class DeviceUtil {
	private static TelephonyManager telephony(Context ctx) {
		return (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getImei(Context ctx) {
		try {
			return nonNull(telephony(ctx).getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getImsi(Context ctx) {
		try {
			return nonNull(telephony(ctx).getSubscriberId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMobi(Context ctx) {
		try {
			return nonNull(telephony(ctx).getSimOperator());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMac(Context ctx) {
		try {
			WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
			return nonNull(wifi.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Turns a null service result into "", so callers get a non-null string whether the value is
	 * absent or the lookup failed.
	 */
	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
