/*
 * Tests annotation-driven event dispatch: methods marked SubscribeByClass receive published event
 * objects matched by type, methods marked SubscribeById receive Bundles posted under an integer
 * id, and runOn chooses the thread a subscriber runs on. BindableViewModel subclasses subscribe
 * themselves, reach other live models but not themselves, stop receiving once destroyed, refuse to
 * publish afterwards and unbind their values. Separate IntEventDispatcher instances deliver to
 * each other's subscribers, and malformed subscriber methods are refused at registration.
 */
package cn.uc.gamesdk.lib.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import cn.uc.gamesdk.SdkTestCase;
import cn.uc.gamesdk.lib.binding.BindableValue;
import cn.uc.gamesdk.lib.binding.BindableViewModel;
import cn.uc.gamesdk.lib.binding.ValueObserver;
import cn.uc.gamesdk.lib.observer.SyncDisposable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class EventDispatcherTest extends SdkTestCase {
	public static class Ping implements BaseEvent {
		final String text;

		Ping(String text) {
			this.text = text;
		}
	}

	static class Model extends BindableViewModel {
		/**
		 * Thread-safe list, since deliveries on some runOn slots arrive on other threads.
		 */
		final List<String> got = new CopyOnWriteArrayList<String>();
		BindableValue<String> title = new BindableValue<String>("t");

		@SubscribeByClass
		void onPing(Ping ping) {
			got.add("ping " + ping.text);
		}

		@SubscribeById(eventId = 7)
		void onSeven(Bundle data) {
			got.add("seven " + data.getString("k"));
		}

		/**
		 * Returns publishEvent's result, true while the model is live.
		 */
		boolean ping(String text) {
			return publishEvent(new Ping(text));
		}

		boolean seven(String value) {
			Bundle b = new Bundle();
			b.putString("k", value);
			return publishBundle(7, b);
		}
	}

	/** one subscriber on each run-on slot, recording whether it ran on the main thread */
	static class Slots {
		final List<String> got = new CopyOnWriteArrayList<String>();
		/**
		 * Slots 0, 1 and 2 are shown below to run on the main thread, so the three remaining slots
		 * must count this latch down from other threads.
		 */
		final CountDownLatch offMain = new CountDownLatch(3);

		void record(int slot) {
			// Compares the current thread's looper with the main looper to tell where a subscriber
			// ran.
			boolean main = Looper.myLooper() == Looper.getMainLooper();
			got.add(slot + (main ? " main" : " other"));
			if (!main) {
				offMain.countDown();
			}
		}

		@SubscribeById(eventId = 100, runOn = 0)
		void s0(Bundle b) {
			record(0);
		}

		@SubscribeById(eventId = 101, runOn = 1)
		void s1(Bundle b) {
			record(1);
		}

		@SubscribeById(eventId = 102, runOn = 2)
		void s2(Bundle b) {
			record(2);
		}

		@SubscribeById(eventId = 103, runOn = 3)
		void s3(Bundle b) {
			record(3);
		}

		@SubscribeById(eventId = 104, runOn = 4)
		void s4(Bundle b) {
			record(4);
		}

		@SubscribeById(eventId = 105, runOn = 5)
		void s5(Bundle b) {
			record(5);
		}
	}

	@Test
	public void viewModelsReachEachOtherAndStopWhenDestroyed() {
		Model sender = new Model();
		Model receiver = new Model();
		final List<String> titles = new CopyOnWriteArrayList<String>();
		class TitleObserver extends SyncDisposable implements ValueObserver<String> {
			@Override
			public void onBound(BindableValue<String> value) {
			}

			@Override
			public void onValueChanged(BindableValue<String> value, String newValue) {
				titles.add(newValue);
			}
		}
		receiver.title.bindObserver(new TitleObserver());

		assertTrue(sender.ping("a"));
		assertTrue(sender.seven("b"));
		// Each of the two events reached the receiver once and the sender got none, so a publisher
		// does not receive its own events.
		assertEquals(2, receiver.got.size());
		assertTrue(receiver.got.contains("ping a") && receiver.got.contains("seven b"));
		assertTrue(sender.got.isEmpty());

		receiver.destroy();
		assertTrue(receiver.isDestroyed());
		// After destroy the receiver no longer gets events, and once the sender is destroyed
		// publishing throws IllegalStateException.
		sender.ping("c");
		assertEquals(2, receiver.got.size());
		sender.destroy();
		try {
			sender.ping("d");
			assertTrue(false);
		} catch (IllegalStateException expected) {
		}
		// destroying unbound the model's values
		receiver.title.setValue("x");
		// The observer saw no value after destroy.
		assertTrue(titles.isEmpty());
	}

	@Test
	public void eachRunOnSlotRunsWhereTheFactoryPutsIt() throws Exception {
		Slots slots = new Slots();
		IntEventDispatcher subscriber = new IntEventDispatcher();
		subscriber.registerSubscriber(slots);
		IntEventDispatcher poster = new IntEventDispatcher();
		// Posts go through a second dispatcher yet reach the subscriber registered on the first;
		// slots 0 and 1 run before post returns, slot 2 waits for the main looper, and the rest
		// run elsewhere.
		for (int id = 100; id <= 105; id++) {
			poster.post(id, new Bundle());
		}
		assertTrue(slots.got.contains("0 main") && slots.got.contains("1 main"));
		assertFalse(slots.got.contains("2 main"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(slots.got.contains("2 main"));
		assertTrue(slots.offMain.await(10, TimeUnit.SECONDS));

		subscriber.release();
		poster.release();
		// A released dispatcher refuses posts and returns false.
		assertFalse(poster.post(100, new Bundle()));
	}

	@Test
	public void aBadSubscriberIsRefused() {
		// A subscriber method with two parameters and a runOn of 6 are both refused with
		// IllegalArgumentException.
		Object twoArgs = new Object() {
			@SubscribeByClass
			void wrong(Ping a, Ping b) {
			}
		};
		try {
			new ClassEventDispatcher().registerSubscriber(twoArgs);
			assertTrue(false);
		} catch (IllegalArgumentException expected) {
		}
		Object badSlot = new Object() {
			@SubscribeById(eventId = 1, runOn = 6)
			void wrong(Bundle b) {
			}
		};
		try {
			new IntEventDispatcher().registerSubscriber(badSlot);
			assertTrue(false);
		} catch (IllegalArgumentException expected) {
		}
	}
}
