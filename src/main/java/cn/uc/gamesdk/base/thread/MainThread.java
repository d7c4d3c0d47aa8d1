/*
 * Wraps a Handler on the main looper: tells whether the caller is on the main thread and queues
 * runnables to run there.
 */
package cn.uc.gamesdk.base.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程。post 总是排队，不会在当前调用中执行。
 */
public class MainThread {
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static boolean isCurrentThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static void post(Runnable runnable) {
		handler.post(runnable);
	}
}
