/*
 * Observer base that ObserverList dispatches on the notifying thread; the no-arg constructor
 * leaves disposable false, so the observer stays registered after each event.
 */
package cn.uc.gamesdk.lib.observer;

/**
 * 同步的Disposable<br/>
 * 方便实现回调的接口，可以继承该类，不用添加样板代码。<br/>
 */
public class SyncDisposable implements Asynchronous, Disposable {

	/**
	 * 是否一次性观察
	 */
	boolean disposable;

	public SyncDisposable() {
	}
	
	/**
	 * 同步一次性观察
	 * @param disposable 一次性观察
	 */
	public SyncDisposable(boolean disposable) {
		this.disposable = disposable;
	}

	@Override
	public boolean isAsync() {
		return false;
	}

	@Override
	public boolean isDisposable() {
		return this.disposable;
	}
}
