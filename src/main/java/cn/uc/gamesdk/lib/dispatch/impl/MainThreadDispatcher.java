/*
 * Event handler that posts each event through MainThread.post without first checking the current
 * thread, unlike ConditionalDispatcher; handle returns without waiting for onEvent.
 */
package cn.uc.gamesdk.lib.dispatch.impl;

import cn.uc.gamesdk.base.thread.MainThread;
import cn.uc.gamesdk.lib.event.BaseEvent;
import cn.uc.gamesdk.lib.event.EventHandler;
import cn.uc.gamesdk.lib.event.EventListener;

/**
 * 在主线程执行
 */
public class MainThreadDispatcher implements EventHandler{

	protected EventListener target;
	
	public MainThreadDispatcher(EventListener target) {
		this.target = target;
	}
	
	@Override
	public void handle(final BaseEvent event) {
		MainThread.post(new Runnable() {
			@Override
			public void run() {
				target.onEvent(event);
			}
		});
	}
}
