package cn.uc.gamesdk.lib.event;

/**
 * Where a subscriber runs, as EventDispatcher maps each slot.
 */
public class RunOn {
	/** inline on the ThreadRunner thread, else posted to it */
	public static final int RUNNER_THREAD = 0;
	/** inline on the posting thread */
	public static final int POSTING_THREAD = 1;
	/** posted to the main thread */
	public static final int MAIN_THREAD = 2;
	/** on the thread pool */
	public static final int THREAD_POOL = 3;
	/** on a new thread for each event */
	public static final int NEW_THREAD = 4;
	public static final int NEW_THREAD_EACH = 5;

	public static boolean isValid(int runOn) {
		return runOn >= RUNNER_THREAD && runOn <= NEW_THREAD_EACH;
	}
}
