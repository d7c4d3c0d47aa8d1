/*
 * Checks the SDK's threading helpers under Robolectric, where the test thread is the main looper
 * thread. MainHandler.post runs its runnable at once on the main thread but queues it when called
 * from another thread. The queued entry therefore appears only after the main looper is idled. The
 * pool test uses latches to hold a single-pool task busy, cancel a task queued behind it, and then
 * wait for the remaining runs.
 */
package cn.uc.gamesdk.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.uc.gamesdk.SdkTestCase;
import cn.uc.gamesdk.lib.task.CancellableTask;
import cn.uc.gamesdk.lib.task.SingleThreadPool;
import cn.uc.gamesdk.lib.task.ThreadPool;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ThreadsTest extends SdkTestCase {
	@Test
	public void theMainHandlerRunsInlineOnMainAndQueuesFromElsewhere() throws Exception {
		final List<String> log = new CopyOnWriteArrayList<String>();
		assertTrue(MainHandler.isOnMainThread());
		MainHandler.post(new Runnable() {
			@Override
			public void run() {
				log.add("inline");
			}
		});
		// The inline post has already run by the time post returns.
		assertEquals(1, log.size());
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				MainHandler.post(new Runnable() {
					@Override
					public void run() {
						log.add("queued " + (Looper.myLooper() == Looper.getMainLooper()));
					}
				});
			}
		});
		t.start();
		t.join(5000);
		// The worker thread has finished, but its runnable is still queued. Idling the main looper
		// runs it on the main thread and logs "queued true".
		assertEquals(1, log.size());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("queued true", log.get(1));
	}

	@Test
	public void theBackgroundThreadRunsOffTheMainThread() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		// A one-element array carries the result back from the background runnable; the latch
		// makes the write visible before it is read.
		final boolean[] offMain = new boolean[1];
		BackgroundThread.post(new Runnable() {
			@Override
			public void run() {
				offMain[0] = Looper.myLooper() != Looper.getMainLooper();
				done.countDown();
			}
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertTrue(offMain[0]);
	}

	@Test
	public void poolsRunTasksThatCanBeCancelled() throws Exception {
		// Two countdowns are required: one from the blocker once released, and one from the
		// ThreadPool task.
		final CountDownLatch ran = new CountDownLatch(2);
		final CountDownLatch release = new CountDownLatch(1);
		CancellableTask blocker = SingleThreadPool.submit(new CancellableTask() {
			@Override
			public void run() {
				try {
					release.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				ran.countDown();
			}
		});
		CancellableTask waiting = SingleThreadPool.submit(new CancellableTask() {
			@Override
			public void run() {
				ran.countDown();
			}
		});
		// Cancelled while the blocker is still waiting on release.
		waiting.cancel();
		assertTrue(waiting.isCancelled());
		release.countDown();
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				ran.countDown();
			}
		});
		assertTrue(ran.await(10, TimeUnit.SECONDS));
		blocker.cancel();
		// Cancelling a task that has already run must not leave it cancelled but unfinished.
		assertFalse(blocker.isCancelled() && !blocker.isDone());
		// A submitted Runnable's future completes with a null result.
		assertTrue(ThreadPool.submitForFuture(new Runnable() {
			@Override
			public void run() {
			}
		}).get(10, TimeUnit.SECONDS) == null);
	}
}
