/*
 * Event handler that calls the listener inline when already on the ThreadRunner thread and
 * otherwise posts it there, so onEvent runs on that thread; inline calls finish before handle
 * returns.
 */
package cn.uc.gamesdk.lib.dispatch.impl;

import cn.uc.gamesdk.base.thread.ThreadRunner;
import cn.uc.gamesdk.lib.event.BaseEvent;
import cn.uc.gamesdk.lib.event.EventHandler;
import cn.uc.gamesdk.lib.event.EventListener;

/**
 * 已在目标线程时直接执行，否则投递到目标线程执行.
 */
public class ConditionalDispatcher implements EventHandler{

	protected EventListener target;
	
	public ConditionalDispatcher(EventListener target) {
		this.target = target;
	}
	
	@Override
	public void handle(final BaseEvent event) {
		if (ThreadRunner.isRunnerThread()) {
			target.onEvent(event);
		} else {
			ThreadRunner.post(new Runnable() {
				@Override
				public void run() {
					target.onEvent(event);
				}
			});
		}
	}
}
