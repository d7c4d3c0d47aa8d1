/*
 * Closes a resource if it is non-null and swallows any exception; close only delegates to
 * closeQuietly.
 */
package cn.uc.gamesdk.lib.util;

import java.io.Closeable;

public class IoUtils {
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}

	public static void close(Closeable c) {
		closeQuietly(c);
	}
}
