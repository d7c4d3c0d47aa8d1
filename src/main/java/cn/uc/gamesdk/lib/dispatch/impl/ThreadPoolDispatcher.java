/*
 * Event handler that passes each event to SingleThreadPool.execute, not the ThreadPool that
 * BackgroundDispatcher uses; handle returns without waiting for onEvent.
 */
package cn.uc.gamesdk.lib.dispatch.impl;

import cn.uc.gamesdk.lib.event.BaseEvent;
import cn.uc.gamesdk.lib.event.EventHandler;
import cn.uc.gamesdk.lib.event.EventListener;
import cn.uc.gamesdk.lib.task.SingleThreadPool;

/**
 * 交给 SingleThreadPool 执行
 */
public class ThreadPoolDispatcher implements EventHandler{

	protected EventListener target;
	
	public ThreadPoolDispatcher(EventListener target) {
		this.target = target;
	}
	
	@Override
	public void handle(final BaseEvent event) {
		SingleThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				target.onEvent(event);
			}
		});
	}
}
