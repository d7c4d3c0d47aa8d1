/*
 * Observable of Observer<T> whose dispatchers call onEvent with this observable as sender, so
 * notifyObservers(event) reaches each observer without casts.
 */
package cn.uc.gamesdk.lib.observer;

/**
 * 另一种观察者模式的基础，封装了Observer的接口方法，简单些，并且不用强制转型
 * 外部只用自己聚合该类，{@link Observable}该类方法会被安全的调用。
 * 
 * 
 * @param <T>
 */
public class TypedObservable<T> extends Observable<Observer<T>, T> {
	public TypedObservable() {
	}

	private class RelayFactory implements ObserverList.HandlerFactory {
		TypedObservable<T> owner;
		public RelayFactory(TypedObservable<T> owner) {
			this.owner = owner;
		}
		
		@Override
		public Dispatcher<Observer<T>, T> create() {
			return new Dispatcher<Observer<T>, T>() {

				@Override
				public void handle(Observer<T> Observer, T event) {
					Observer.onEvent(owner, event);
				}};
		}
	};

	@Override
	protected ObserverList.HandlerFactory createFactory() {
		// Runs from the Observable constructor before this class's constructor body, which is fine
		// because it only captures this.
		return new RelayFactory(this);
	}
}
