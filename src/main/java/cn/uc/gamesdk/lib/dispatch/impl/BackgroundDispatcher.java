/*
 * Event handler that hands each event to ThreadPool.execute, so target.onEvent runs off the
 * caller's thread and handle returns without waiting for the listener.
 */
package cn.uc.gamesdk.lib.dispatch.impl;

import cn.uc.gamesdk.lib.event.BaseEvent;
import cn.uc.gamesdk.lib.event.EventHandler;
import cn.uc.gamesdk.lib.event.EventListener;
import cn.uc.gamesdk.lib.task.ThreadPool;

/**
 * 在后台线程执行
 */
public class BackgroundDispatcher implements EventHandler{

	protected EventListener target;
	
	public BackgroundDispatcher(EventListener target) {
		this.target = target;
	}

	@Override
	public void handle(final BaseEvent event) {
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				target.onEvent(event);
			}
		});
	}
}
