package cn.uc.gamesdk.lib.event;

/**
 * Supplied through EventDispatcher.setEventSystem. Each method builds the handler for one RunOn
 * value.
 */
public interface HandlerFactory {
    EventHandler createRunOn0Handler(EventListener listener);

    EventHandler createRunOn1Handler(EventListener listener);

    EventHandler createRunOn2Handler(EventListener listener);

    EventHandler createRunOn3Handler(EventListener listener);

    EventHandler createRunOn4Handler(EventListener listener);

    EventHandler createRunOn5Handler(EventListener listener);
}
