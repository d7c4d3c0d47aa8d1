/*
 * Marker type that every event passed through the dispatchers implements.
 */
package cn.uc.gamesdk.lib.event;

public interface BaseEvent {
}
