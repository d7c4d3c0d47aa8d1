/*
 * Event handler that calls the listener synchronously on whichever thread calls handle, so any
 * exception from onEvent reaches the caller.
 */
package cn.uc.gamesdk.lib.dispatch.impl;

import cn.uc.gamesdk.lib.event.BaseEvent;
import cn.uc.gamesdk.lib.event.EventHandler;
import cn.uc.gamesdk.lib.event.EventListener;

/**
 * 在当前线程直接执行
 */
public class DirectDispatcher implements EventHandler{

	protected EventListener target;
	
	public DirectDispatcher(EventListener target) {
		this.target = target;
	}
	
	@Override
	public void handle(BaseEvent event) {
		target.onEvent(event);
	}
}
