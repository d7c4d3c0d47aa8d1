package cn.uc.gamesdk.lib.dispatch;

import cn.uc.gamesdk.lib.dispatch.impl.ConditionalDispatcher;
import cn.uc.gamesdk.lib.dispatch.impl.DirectDispatcher;
import cn.uc.gamesdk.lib.dispatch.impl.MainThreadDispatcher;
import cn.uc.gamesdk.lib.dispatch.impl.NewThreadDispatcher;
import cn.uc.gamesdk.lib.dispatch.impl.ThreadPoolDispatcher;
import cn.uc.gamesdk.lib.event.EventHandler;
import cn.uc.gamesdk.lib.event.EventListener;
import cn.uc.gamesdk.lib.event.HandlerFactory;

/**
 * Maps each run-on slot to a dispatcher. Slots 3 and 5 both give NewThreadDispatcher, so each
 * event on them runs on its own new thread. Slot 0 runs inline only when already on the
 * ThreadRunner thread.
 */
public class DispatcherFactory implements HandlerFactory{

	@Override
	public EventHandler createRunOn0Handler(EventListener listener) {
		return new ConditionalDispatcher(listener);
	}

	@Override
	public EventHandler createRunOn1Handler(EventListener listener) {
		return new DirectDispatcher(listener);
	}

	@Override
	public EventHandler createRunOn2Handler(EventListener listener) {
		return new ThreadPoolDispatcher(listener);
	}

	@Override
	public EventHandler createRunOn3Handler(EventListener listener) {
		return new NewThreadDispatcher(listener);
	}

	@Override
	public EventHandler createRunOn4Handler(EventListener listener) {
		return new MainThreadDispatcher(listener);
	}

	@Override
	public EventHandler createRunOn5Handler(EventListener listener) {
		return new NewThreadDispatcher(listener);
	}
}
