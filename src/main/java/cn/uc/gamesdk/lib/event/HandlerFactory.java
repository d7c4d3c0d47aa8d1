/*
 * Builds the handler that wraps a listener for each RunOn choice; EventDispatcher.subscribe calls
 * exactly one of these per subscription.
 */
package cn.uc.gamesdk.lib.event;

public interface HandlerFactory {
    EventHandler createRunnerThreadHandler(EventListener listener);

    EventHandler createPostingThreadHandler(EventListener listener);

    EventHandler createThreadPoolHandler(EventListener listener);

    EventHandler createNewThreadHandler(EventListener listener);

    EventHandler createMainThreadHandler(EventListener listener);

    EventHandler createNewThreadEachHandler(EventListener listener);
}
