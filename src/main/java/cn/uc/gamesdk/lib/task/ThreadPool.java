/*
 * Static facade over a shared ThreadPoolExecutor with the same submit, execute, shutdown and
 * ensureExecutor contract as SingleThreadPool, but with several worker threads.
 */
package cn.uc.gamesdk.lib.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {
    private static final int CORE_POOL_SIZE = 2;
    private static final int MAX_POOL_SIZE = 5;
    private static final long KEEP_ALIVE_SECONDS = 60L;
    private static ExecutorService executor;

    static {
        ensureExecutor();
    }

    public static CancellableTask submit(final CancellableTask task) {
        if (isActive()) {
            task.future = executor.submit(new Runnable() {
                @Override
                public void run() {
                    task.run();
                }
            });
        }
        return task;
    }

    public static void ensureExecutor() {
        if (!isActive()) {
            // With an unbounded LinkedBlockingQueue, ThreadPoolExecutor adds threads beyond the
            // core size only when the queue is full. Here that never happens, so at most
            // CORE_POOL_SIZE (2) tasks run at once and the rest wait in the queue.
            ThreadPoolExecutor tpe = new ThreadPoolExecutor(
                    CORE_POOL_SIZE, MAX_POOL_SIZE,
                    KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>()
            );
            // Core threads also stop after KEEP_ALIVE_SECONDS (60) idle seconds, so an idle pool
            // holds no threads and starts new ones on the next task.
            tpe.allowCoreThreadTimeOut(true);
            executor = tpe;
        }
    }

    public static void execute(Runnable command) {
        if (isActive()) {
            executor.execute(command);
        }
    }

    public static Future<?> submitForFuture(Runnable command) {
        return isActive() ? executor.submit(command) : null;
    }

    /**
     * Tasks already queued still run after shutdown. Clearing the field lets ensureExecutor build
     * a fresh pool later.
     */
    public static void shutdown() {
        if (executor != null) {
            if (!executor.isShutdown()) {
                executor.shutdown();
            }
            executor = null;
        }
    }

    /**
     * Returns false both before the executor exists and after it is shut down.
     */
    private static boolean isActive() {
        return executor != null && !executor.isShutdown();
    }
}
