/*
 * Event handler that starts a fresh thread named SDKNewThreadDispatcher for every event, so events
 * run concurrently with no ordering between them.
 */
package cn.uc.gamesdk.lib.dispatch.impl;

import cn.uc.gamesdk.lib.event.BaseEvent;
import cn.uc.gamesdk.lib.event.EventHandler;
import cn.uc.gamesdk.lib.event.EventListener;

/**
 * 在单独新开的线程执行
 */
public class NewThreadDispatcher implements EventHandler{

	protected EventListener target;
	
	public NewThreadDispatcher(EventListener target) {
		this.target = target;
	}

	@Override
	public void handle(final BaseEvent event) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				target.onEvent(event);
			}
		}, "SDKNewThreadDispatcher").start();
	}
}
