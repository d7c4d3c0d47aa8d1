/*
 * Receives an event from dispatch; factory-built handlers wrap a listener.
 */
package cn.uc.gamesdk.lib.event;

public interface EventHandler {
    void handle(BaseEvent event);
}
