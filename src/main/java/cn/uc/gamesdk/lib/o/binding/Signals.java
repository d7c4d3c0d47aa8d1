/*
 * Groups abstract observer bases that join AsyncDisposable with ListObserver or ValueObserver;
 * ViewBinding creates a SignalObserver for each view it binds.
 */
package cn.uc.gamesdk.lib.o.binding;

import cn.uc.gamesdk.lib.binding.ListObserver;
import cn.uc.gamesdk.lib.binding.ValueObserver;
import cn.uc.gamesdk.lib.observer.AsyncDisposable;

/**
 * Group all abstract base classes for binding.
 *
 */
public class Signals {
	private Signals() {
		
	}
	
	abstract static public class SignalSubscriber<T> extends AsyncDisposable implements ListObserver<T> {
		
	}
	
	abstract static public class SignalObserver<T> extends AsyncDisposable implements ValueObserver<T> {
		
	}
}
