/*
 * Static helpers for the download code: checks that a URL uses http or https, tests whether a host
 * is four dotted digit groups, names a network type, deletes a file by path and closes a stream
 * while ignoring errors.
 */
package cn.uc.downloadlib.common;

import android.net.ConnectivityManager;

import java.io.Closeable;
import java.io.File;

public class FileUtils {
    public static boolean isValidUrl(String url) {
        return url != null && (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"));
    }

    public static boolean isIpAddress(String host) {
        return host != null && host.matches("\\d{1,3}(\\.\\d{1,3}){3}");
    }

    /** the type given to DownloadTask.setNetworkType, as ConnectivityManager numbers it */
    public static String getNetTypeName(int type) {
        switch (type) {
            // Only the mobile and wifi types have names; any other type number gives "unknown".
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            default:
                return "unknown";
        }
    }

    public static boolean deleteFile(String path) {
        // False both for a null path and when File.delete fails.
        return path != null && new File(path).delete();
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                // Any exception from close is swallowed, so this can run in a finally block
                // without hiding an earlier error.
                c.close();
            } catch (Exception e) {
            }
        }
    }
}
