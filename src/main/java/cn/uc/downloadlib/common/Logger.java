package cn.uc.downloadlib.common;

import android.util.Log;

/**
 * Log output of the download library. Never throws: a message that does not format is printed as
 * it is.
 */
public class Logger {
    private static final String TAG = "DownloadLib";

    private static String format(String fmt, Object... args) {
        if (args.length == 0) {
            return fmt;
        }
        try {
            return String.format(fmt, args);
        } catch (Exception e) {
            return fmt;
        }
    }

    public static void info(String fmt, Object... args) {
        Log.i(TAG, format(fmt, args));
    }

    public static void warn(String fmt, Object... args) {
        Log.w(TAG, format(fmt, args));
    }

    public static void error(String fmt, Object... args) {
        Log.e(TAG, format(fmt, args));
    }

    public static void info(Throwable e) {
        Log.i(TAG, "", e);
    }

    public static void error(Throwable e) {
        Log.e(TAG, "", e);
    }
}
