/*
 * Groups abstract observer bases that join SyncDisposable with ListObserver or ValueObserver; the
 * private constructor keeps the holder class itself from being instantiated.
 */
package cn.uc.gamesdk.lib.o.binding;

import cn.uc.gamesdk.lib.binding.ListObserver;
import cn.uc.gamesdk.lib.binding.ValueObserver;
import cn.uc.gamesdk.lib.observer.SyncDisposable;

/**
 * Group all abstract base classes for binding.
 *
 */
public class Observables {
	private Observables() {
		
	}
	
	abstract static public class SubscriberBase<T> extends SyncDisposable implements ListObserver<T> {
		
	}
	
	abstract static public class ObserverBase<T> extends SyncDisposable implements ValueObserver<T> {
		
	}
}
