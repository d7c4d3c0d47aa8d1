/*
 * Static facade over one single-thread executor, so submitted work runs one task at a time in
 * submission order. The executor is created when the class loads. After shutdown, submit and
 * execute silently drop work until ensureExecutor creates a new executor.
 */
package cn.uc.gamesdk.lib.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class SingleThreadPool {
    private static ExecutorService executor;

    static {
        ensureExecutor();
    }

    /**
     * When the pool is inactive, the task comes back without a future, so hasFuture returns false
     * and cancel has no effect.
     */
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
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public static void execute(Runnable command) {
        if (isActive()) {
            executor.execute(command);
        }
    }

    public static Future<?> submitForFuture(Runnable command) {
        // Returns null when the pool is inactive, so callers must check for null before using the
        // Future.
        return isActive() ? executor.submit(command) : null;
    }

    public static void shutdown() {
        if (executor != null) {
            if (!executor.isShutdown()) {
                executor.shutdown();
            }
            executor = null;
        }
    }

    private static boolean isActive() {
        return executor != null && !executor.isShutdown();
    }
}
