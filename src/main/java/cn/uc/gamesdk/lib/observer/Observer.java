package cn.uc.gamesdk.lib.observer;

/**
 * 事件监听器
 * @param <T>
 * @see TypedObservable 对应的事件发生器，即监听事件源
 */
public interface Observer<T> {
	/**
	 * 回调函数
	 * @param sender 事件源
	 * @param status 事件的状态
	 */
	public void onEvent(TypedObservable<T> sender, T status);
}
