package cn.uc.gamesdk.lib.observer;

import cn.uc.gamesdk.base.thread.ThreadRunner;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 调用处理的封装。<br/>
 * 处理监听器列表的调用，同时可以处理Disposable的观察者的分发<br/>
 */
public class ObserverList<O> {
	/**
	 * 观察者列表.<br/>
	 * 可以并发调用监听器
	 */
	protected CopyOnWriteArrayList<O> observers;
	
	/**
	 * 执行分发时的操作
	 */
	protected HandlerFactory factory;
	
	public ObserverList() {
		observers = new CopyOnWriteArrayList<O>();
	}
	public ObserverList(HandlerFactory factory) {
		this();
		setFactory(factory);
	}

	/**
	 * 处理一个Handler的调用。主要处理Disposable的删除
	 * @param list 处理的列表
	 * @param observer 观察者
	 * @param data 事件
	 */
	public static <O, D> void notifyOne(final ObserverList<O> list, final O observer, final D data) {
		if (isOneShot(observer)) {
			list.observers.remove(observer);
		}

		dispatchOne(list, observer, data);
	}

	/**
	 * 分发事件给对应的处理器。<br/>
	 * 分发事件会根据{@link Asynchronous}接口，区分异步和同步的调用。
	 */
	public static <O, D> void dispatchOne(final ObserverList<O> list, final O observer,
			final D data) {
		if (isAsync(observer)) {
			if (ThreadRunner.isRunnerThread()) {
				list.factory.create().handle(observer, data);
			} else {
				ThreadRunner.post(new Runnable() {
	
							@Override
							public void run() {
								list.factory.create().handle(observer, data);
							}
						});
			}
		} else {
			list.factory.create().handle(observer, data);
		}
	}

	/**
	 * 判断是否是异步的回调
	 * @param obj 待判断的回调
	 * @return true - 异步；false - 同步
	 */
	public static <O> boolean isAsync(O obj) {
		if (obj instanceof Asynchronous) {
			return ((Asynchronous) obj).isAsync();
		} else {
			return false;
		}
	}


	/**
	 * 判断是否是一次性的
	 * @param obj 待判断的回调
	 * @return true - 一次性；false - 持续监听
	 */
	public static <O> boolean isOneShot(O obj) {
		if (obj instanceof Disposable) {
			if (((Disposable) obj).isDisposable()) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * 清空所有的监听器
	 */
	public void clear() {
		observers.clear();
	}

	public void setFactory(HandlerFactory factory) {
		this.factory = factory;
	}

	/**
	 * 添加监听事件
	 * @param observer 监听事件
	 */
	public void addObserver(O observer) {
		this.observers.add(observer);
	}

	/**
	 * 删除新增监听事件
	 * @param observer 监听事件
	 */
	public void removeObserver(O observer) {
		this.observers.remove(observer);
	}
	
	/**
	 * 通知所有的监听器
	 * @param data 事件状态
	 */
    public <D> void notifyObservers(D data) {
        for (O observer : observers) {
        	notifyOne(this, observer, data);
        }
    }
    

	/**
	 * 观察者在处理分发调用的时候，可能发生阻塞，注意异步执行。
	 */
	public static interface HandlerFactory {
		<O, E> Dispatcher<O, E> create();
	};
}
