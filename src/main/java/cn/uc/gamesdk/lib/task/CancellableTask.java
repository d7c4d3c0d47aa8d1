/*
 * Unit of work whose status queries go through the Future that a pool stores at submission. Before
 * submission it reports neither cancelled nor done, and cancel does nothing.
 */
package cn.uc.gamesdk.lib.task;

import java.util.concurrent.Future;

public abstract class CancellableTask {
    Future<?> future;

    public abstract void run();

    public boolean hasFuture() {
        return future != null;
    }

    public void cancel() {
        if (future != null && !future.isCancelled() && !future.isDone()) {
            // cancel(false) does not interrupt a task that is already running.
            future.cancel(false);
        }
    }

    public boolean isCancelled() {
        return future != null && future.isCancelled();
    }

    public boolean isDone() {
        return future != null && future.isDone();
    }
}
