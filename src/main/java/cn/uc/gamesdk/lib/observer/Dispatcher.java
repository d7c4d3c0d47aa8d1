package cn.uc.gamesdk.lib.observer;

/**
 * 监听源的分发器。通知监听器
 * @param <O> 监听器类型
 * @param <E> 监听的事件
 */
public interface Dispatcher<O, E> {
	/**
	 * 处理事件到监听器<br/>
	 * @param observer 事件监听器
	 * @param event 事件
	 */
	public void handle(O observer, E event);
}
