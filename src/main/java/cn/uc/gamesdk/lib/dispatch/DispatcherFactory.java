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
 * Maps each run-on slot to a dispatcher. NEW_THREAD and NEW_THREAD_EACH both give
 * NewThreadDispatcher, so each event on them runs on its own new thread. RUNNER_THREAD runs inline
 * only when already on the ThreadRunner thread.
 */
public class DispatcherFactory implements HandlerFactory{

	@Override
	public EventHandler createRunnerThreadHandler(EventListener listener) {
		return new ConditionalDispatcher(listener);
	}

	@Override
	public EventHandler createPostingThreadHandler(EventListener listener) {
		return new DirectDispatcher(listener);
	}

	@Override
	public EventHandler createThreadPoolHandler(EventListener listener) {
		return new ThreadPoolDispatcher(listener);
	}

	@Override
	public EventHandler createNewThreadHandler(EventListener listener) {
		return new NewThreadDispatcher(listener);
	}

	@Override
	public EventHandler createMainThreadHandler(EventListener listener) {
		return new MainThreadDispatcher(listener);
	}

	@Override
	public EventHandler createNewThreadEachHandler(EventListener listener) {
		return new NewThreadDispatcher(listener);
	}
}
