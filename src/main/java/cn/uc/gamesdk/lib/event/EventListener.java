/*
 * Callback for one event, wrapped by handlers from the HandlerFactory.
 */
package cn.uc.gamesdk.lib.event;

public interface EventListener {
    void onEvent(BaseEvent event);
}
