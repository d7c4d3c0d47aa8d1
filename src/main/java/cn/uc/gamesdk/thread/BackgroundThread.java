/*
 * Runs one HandlerThread that starts when the class loads, and exposes a Handler on it for posting
 * work off the main thread. Each post method does nothing once the handler is null, which happens
 * after quit or when the start-up wait was interrupted.
 */
package cn.uc.gamesdk.thread;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundThread {
	private static HandlerThread thread;
	private static Handler handler;

	static {
		thread = new HandlerThread("HandlerThread");
		startLooper();
	}

	public static void startLooper() {
		synchronized(thread) {
			thread.start();
			try {
				// Blocks on the thread object's monitor before binding a Handler to its looper. An
				// interrupt skips that step and leaves handler null.
				thread.wait();
				handler = new Handler(thread.getLooper());
			} catch (InterruptedException e) {
			}
		}
	}

	public static synchronized void post(Runnable runnable) {
		if (handler != null) {
			handler.post(runnable);
		}
	}

	public static synchronized void postDelayed(Runnable runnable, long delayMillis) {
		if (handler != null) {
			handler.postDelayed(runnable, delayMillis);
		}
	}

	public static Handler getHandler() {
		return handler;
	}

	public static synchronized void removeCallbacks(Runnable runnable) {
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
	}

	public static synchronized void quit() {
		if (thread != null) {
			thread.quit();
			thread = null;
			handler = null;
		}
	}
}
