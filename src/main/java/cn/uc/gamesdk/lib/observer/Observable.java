package cn.uc.gamesdk.lib.observer;

/**
 * 观察者模式的事件发生器，用这样的方式来实现相互引用的问题。<br/>
 * 使用者可以享有一个监听器的列表，而不用不知所以。
 * <br/><br/>
 * 可以继承这个类型，以限定Obserble的功能
 * @param <O> Observer 观察者的类型，观察者限定必须实现某些方法。
 * @param <T> 事件的类型，这里是简单的个Object类型，一般可以是一个枚举
 */
public abstract class Observable<O, T> {
	
	/**
	 * 观察者列表
	 */
	protected ObserverList<O> notifier;
	
	/**
	 * 在执行分发时的操作
	 */
	protected abstract ObserverList.HandlerFactory createFactory();
	
	public Observable() {
		notifier = new ObserverList<O>(createFactory());
	}
	
	/**
	 * 注册一个观察者
	 * @param listener 观察者
	 */
	public void register(O listener) {
		notifier.addObserver(listener);
	}
	
	/**
	 * 注销一个观察者
	 * @param listener 观察者
	 */
	public void unregister(O listener) {
		notifier.removeObserver(listener);
	}
	
	/**
	 * 通知所有注册的观察者
	 */
	public void notifyObservers(T event) {
		notifier.notifyObservers(event);
	}
	
	/**
	 * 静态的辅助方法，主要是为了能被子类调用，以分发事件。<br/>
	 * 这样能够访问到子类的{@link #notifier}，再安全的执行分发
	 */
	public static <O, T, E> void dispatch(Observable<O, T> observable, E event) {
		observable.notifier.notifyObservers(event);
	}
	
	/**
	 * 清空所有观察者
	 */
	public void unregisterAll() {
		notifier.clear();
	}
}
