/*
 * Static wrapper around one Handler on the main looper. init must run first, because before it and
 * after release every method that needs the handler silently does nothing. runOrPost runs a task
 * inline when it is already on the main thread, and the other entry points always queue it. The
 * duplicate flag removes earlier copies of the same Runnable before queuing.
 */
package cn.uc.gamesdk.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Collection;

public class MainHandler {
	private static Handler handler;
	public static void init() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
	}

	public static void post(Runnable runnable) {
		MainHandler.runOrPost(runnable, false);
	}

	public static void postDelayed(Runnable runnable, long delayMillis) {
		MainHandler.postAtTime(runnable, delayMillis, false);
	}

	public static void postAtTime(final Runnable runnable, final long delayMillis, boolean duplicate) {
		if (handler == null) {
			return;
		}
		if (duplicate) {
			handler.removeCallbacks(runnable);
		}
		// Uses the uptime base, the clock Handler uses for postAtTime, so the task runs
		// delayMillis from now.
		handler.postAtTime(runnable, SystemClock.uptimeMillis() + delayMillis);
	}

	public static void runOrPost(Runnable runnable, boolean duplicate) {
		if (handler != null) {
			// Inline runs skip the duplicate removal, so copies already queued still run.
			if (Looper.myLooper() == handler.getLooper()) {
				runnable.run();
			} else {
				if (duplicate) {
					handler.removeCallbacks(runnable);
				}
				handler.post(runnable);
			}
		}
	}

	public static void removeAll(Collection<Runnable> collection) {
		if (handler != null) {
			for (Runnable runnable : collection) {
				handler.removeCallbacks(runnable);
			}
		}
	}

	public static void release() {
		if (handler != null) {
			// A null token removes every callback and message on this handler, including ones
			// posted by code holding it from getHandler.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	public static void postFirst(final Runnable runnable) {
		// Same as post: runs inline on the main thread, and otherwise queues at the back.
		runOrPost(runnable, false);
	}

	public static void postAtFrontOfQueue(Runnable runnable, boolean duplicate) {
		if (handler != null) {
			if (duplicate) {
				handler.removeCallbacks(runnable);
			}
			handler.postAtFrontOfQueue(runnable);
		}
	}

	public static void postAtFront(Runnable runnable) {
		postAtFrontOfQueue(runnable, false);
	}

	public static boolean isOnMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static Handler getHandler() {
		return handler;
	}

	public static void removeCallbacks(Runnable runnable) {
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
	}

	/**
	 * Returns the same instance as getHandler.
	 */
	public static Handler getHandlerCopy() {
		return handler;
	}

}
