package cn.uc.gamesdk.lib.observer;

/**
 * 标识这个回调是否是一次事件。一次事件需要在调用完成后被删除, 以后不在监听该事件
 */
public interface Disposable {
	/**
	 * 是否一次性建议。一次性监听器，只监听一次事件，监听完成后则删除了该监听器
	 * @return true，只监听一次<br/>false，一直监听事件
	 */
	public boolean isDisposable();
}
