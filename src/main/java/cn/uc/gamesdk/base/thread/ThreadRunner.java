/*
 * Delegates both the thread check and posting to MainThread, so runner work runs on the main
 * looper.
 */
package cn.uc.gamesdk.base.thread;

/**
 * 异步观察者运行的线程，即 UI 线程，因为视图绑定通过它更新视图。
 */
public class ThreadRunner {
	public static boolean isRunnerThread() {
		return MainThread.isCurrentThread();
	}

	public static void post(Runnable runnable) {
		MainThread.post(runnable);
	}
}
