/*
 * Checks the observer and binding layer. TypedObservable delivers to plain, one-shot and async
 * observers, BindableList reports what changed, BindableValue handles binding, refresh, batches
 * and bulk sets, and GuardedValue is covered too. Each test records its callbacks as strings in
 * one list and compares the whole list, so the order of notification is part of what is checked.
 * Async delivery goes through the main looper, which the tests drain with Robolectric's shadow
 * looper.
 */
package cn.uc.gamesdk.lib.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.uc.gamesdk.SdkTestCase;
import cn.uc.gamesdk.lib.o.binding.Observables;
import cn.uc.gamesdk.lib.observer.AsyncDisposable;
import cn.uc.gamesdk.lib.observer.Observer;
import cn.uc.gamesdk.lib.observer.SyncDisposable;
import cn.uc.gamesdk.lib.observer.TypedObservable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class BindableValueTest extends SdkTestCase {
	/** records what it is told, as "name=value" */
	private static class Recorder<T> extends SyncDisposable implements ValueObserver<T> {
		final List<String> log;
		final String name;

		Recorder(List<String> log, String name, boolean once) {
			super(once);
			this.log = log;
			this.name = name;
		}

		@Override
		public void onBound(BindableValue<T> value) {
			// Logs the value held at binding time, before any change.
			log.add(name + " bound " + value.getValue());
		}

		@Override
		public void onValueChanged(BindableValue<T> value, T newValue) {
			log.add(name + "=" + newValue);
		}
	}

	@Test
	public void observersAreNotifiedSyncAsyncAndOnce() throws Exception {
		final List<String> log = new ArrayList<String>();
		final TypedObservable<String> source = new TypedObservable<String>();
		Observer<String> plain = new Observer<String>() {
			@Override
			public void onEvent(TypedObservable<String> sender, String status) {
				log.add("plain " + status);
			}
		};
		// A local class, because the one-shot flag has to go to the SyncDisposable constructor.
		class Once extends SyncDisposable implements Observer<String> {
			Once() {
				super(true);
			}

			@Override
			public void onEvent(TypedObservable<String> sender, String status) {
				log.add("once " + status);
			}
		}
		class Later extends AsyncDisposable implements Observer<String> {
			@Override
			public void onEvent(TypedObservable<String> sender, String status) {
				// Logs whether delivery ran on the main looper, so the test can tell which thread
				// the async observer was called on.
				log.add("async " + status + " " + (Looper.myLooper() == Looper.getMainLooper()));
			}
		}
		source.register(plain);
		source.register(new Once());
		source.register(new Later());
		// The first assertion expects "async a true" before the looper is idled, so an event
		// raised on the main thread reaches the async observer without waiting in the queue.
		source.notifyObservers("a");
		// Once got no second entry, and plain is removed here, so "b" can reach only the async
		// observer.
		source.unregister(plain);
		// "b" is raised on a worker thread. Its async delivery shows up only after the main looper
		// is idled, and it still logs true for the main thread.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				source.notifyObservers("b");
			}
		});
		t.start();
		t.join(5000);
		assertEquals(Arrays.asList("plain a", "once a", "async a true"), log);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("plain a", "once a", "async a true", "async b true"), log);
	}

	@Test
	public void aListTellsItsObserversWhatChanged() {
		final List<String> log = new ArrayList<String>();
		BindableList<String> list = new BindableList<String>(new ArrayList<BindableValue<String>>());
		list.bindObserver(new Observables.SubscriberBase<String>() {
			@Override
			public void onListChanged(BindableList<String> l) {
				log.add("list " + l.size());
			}

			@Override
			public void onItemChanged(BindableList<String> l, PagedList<String> range) {
				log.add("item " + range.getStart() + "+" + range.getCount() + "/" + range.getTotal()
						+ (range.getItems() == null ? "" : " " + range.getItems().get(0).getValue()));
			}
		});
		// Trace: binding logs "list 0" for the empty list. add x gives 0+1/1 x, add(0,y) gives
		// 0+1/2 y, set(1,z) gives 1+1/2 z, and remove(0) gives 0+1/1 with no items.
		list.add(new BindableValue<String>("x"));
		list.add(0, new BindableValue<String>("y"));
		list.set(1, new BindableValue<String>("z"));
		list.remove(0);

		assertEquals(Arrays.asList("list 0", "item 0+1/1 x", "item 0+1/2 y", "item 1+1/2 z", "item 0+1/1"), log);

		// keeping none of an empty collection empties the list
		assertTrue(list.retainAll(Collections.emptyList()));
		assertTrue(list.isEmpty());
		// The last event reports start 0, count 1, total 0, and still carries the removed z.
		assertEquals("item 0+1/0 z", log.get(log.size() - 1));
	}

	@Test
	public void valuesBindSetRefreshAndUnbind() {
		List<String> log = new ArrayList<String>();
		BindableValue<String> v = new BindableValue<String>("a");
		Recorder<String> r = new Recorder<String>(log, "r", false);
		v.bindObserver(r);
		// Two setValue("b") calls and one refresh give only two "r=b" entries. After unbinding,
		// "c" is silent, and the one-shot recorder binds seeing c.
		v.setValue("b");
		v.setValue("b");
		v.refresh();
		v.unbindObserver(r);
		v.setValue("c");
		v.bindObserver(new Recorder<String>(log, "once", true));
		v.setValue("d");
		v.setValue("e");

		// a one-shot observer is told of the binding only
		assertEquals(Arrays.asList("r bound a", "r=b", "r=b", "once bound c"), log);
	}

	@Test
	public void aBatchStoresAllValuesThenNotifiesInItsOrder() {
		final List<String> log = new ArrayList<String>();
		final BindableValue<String> a = new BindableValue<String>();
		final BindableValue<String> b = new BindableValue<String>();
		final BindableValue<String> c = new BindableValue<String>();
		for (final BindableValue<String> v : Arrays.asList(a, b, c)) {
			v.bindObserver(new Observables.ObserverBase<String>() {
				@Override
				public void onBound(BindableValue<String> value) {
				}

				@Override
				public void onValueChanged(BindableValue<String> value, String newValue) {
					// every value of the batch is stored before the first observer runs
					log.add(newValue + ":" + a.getValue() + b.getValue() + c.getValue());
				}
			});
		}
		// The expected log shows c told first, then a, then b, and each observer already sees 1, 2
		// and 3 stored.
		BindableValue.bind(a, "1").set(b, "2").commitLast().set(c, "3").reorderFirst().apply();
		assertEquals(Arrays.asList("3:123", "1:123", "2:123"), log);
		try {
			// A batch that sets a, calls commitLast and then sets a again must throw
			// IllegalAccessError; reaching assertTrue(false) fails the test.
			BindableValue.bind(a, "8").commitLast().set(a, "9");
			assertTrue(false);
		} catch (IllegalAccessError expected) {
		}

		log.clear();
		// A LinkedHashMap keeps insertion order. b is set to the 2 it already holds and logs
		// nothing; a logs 4 with b still 2 and c 3.
		Map<BindableValue<?>, Object> map = new LinkedHashMap<BindableValue<?>, Object>();
		map.put(a, "4");
		map.put(b, "2");
		BindableValue.setAllFromMap(map);
		// c gets 5 through parallel arrays, and its observer sees a at 4 and b at 2.
		BindableValue.setAllFromArrays(new Object[] { c }, new Object[] { "5" });
		assertEquals(Arrays.asList("4:423", "5:425"), log);
	}

	@Test
	public void aGuardedValueShowsTheNewValueButKeepsTheOld() {
		List<String> log = new ArrayList<String>();
		// The observer is told of "try" while getValue still returns "keep".
		GuardedValue<String> g = new GuardedValue<String>("keep");
		g.bindObserver(new Recorder<String>(log, "g", false));
		g.setValue("try");
		assertEquals(Arrays.asList("g bound keep", "g=try"), log);
		assertEquals("keep", g.getValue());
	}
}
