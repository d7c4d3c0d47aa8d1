/*
 * Reads the active network from ConnectivityManager. Every query treats a null context, a missing
 * service or no active network as no network, and returns null, false or "". isNetworkAvailable
 * and isNetworkConnected test different NetworkInfo flags, so they can disagree.
 */
package cn.uc.gamesdk.lib.util.storage;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络的信息。
 */
public class FileStorage {
	private static NetworkInfo activeNetwork(Context ctx) {
		if (ctx == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** 当前网络的名称和类型，没有网络时返回 null */
	public static StorageInfo getStorageInfo(Context ctx) {
		NetworkInfo info = activeNetwork(ctx);
		return info == null ? null : new StorageInfo(info.getTypeName(), info.getType());
	}

	public static boolean isNetworkAvailable(Context ctx) {
		NetworkInfo info = activeNetwork(ctx);
		return info != null && info.isAvailable();
	}

	public static boolean isNetworkConnected(Context ctx) {
		NetworkInfo info = activeNetwork(ctx);
		return info != null && info.isConnected();
	}

	public static String getNetworkName(Context ctx) {
		// Goes through getStorageInfo, so the name is the NetworkInfo type name.
		StorageInfo info = getStorageInfo(ctx);
		return info == null ? "" : info.getName();
	}
}
