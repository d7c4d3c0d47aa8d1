/*
 * Base dispatcher that keeps one handler per event key and delivers an event to the matching
 * handlers of other dispatchers. Subclasses choose the key type and how findHandler maps an event
 * to a key. subscribe wraps a listener in a handler built by the static HandlerFactory, chosen by
 * a RunOn value. dispatch walks a shared set of weak dispatcher references supplied by the
 * subclass. setEventSystem must be called before any subscription.
 */
package cn.uc.gamesdk.lib.event;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class EventDispatcher<E> {
    /**
     * Shared by every dispatcher of every subclass; null until setEventSystem is called.
     */
    private static HandlerFactory eventSystem;
    /**
     * One handler per key; a second subscription for the same key fails in subscribe.
     */
    protected Map<E, EventHandler> handlers = new ConcurrentHashMap<E, EventHandler>();
    /**
     * Identity of this dispatcher in the shared registries; release sets it to null, which
     * disables posting.
     */
    protected WeakReference<EventDispatcher<E>> selfRef = new WeakReference<EventDispatcher<E>>(this);

    public static void setEventSystem(HandlerFactory system) {
        EventDispatcher.eventSystem = system;
    }

    protected abstract EventHandler findHandler(BaseEvent evt);

    protected HandlerFactory getEventSystem() {
        if (eventSystem == null) {
            throw new NullPointerException("You have to call setEventSystem to apply an VMEventSystem implementation.");
        }
        return eventSystem;
    }

    protected void subscribe(E eventType, EventListener listener, int runOnWhichThread) {
        boolean success = false;
        // the RunOn value selects which handler kind wraps the listener
        switch (runOnWhichThread) {
            case RunOn.RUNNER_THREAD:
                success = registerOnRunnerThread(eventType, listener);
                break;
            case RunOn.POSTING_THREAD:
                success = registerOnPostingThread(eventType, listener);
                break;
            case RunOn.MAIN_THREAD:
                success = registerOnMainThread(eventType, listener);
                break;
            case RunOn.THREAD_POOL:
                success = registerOnThreadPool(eventType, listener);
                break;
            case RunOn.NEW_THREAD:
                success = registerOnNewThread(eventType, listener);
                break;
            case RunOn.NEW_THREAD_EACH:
                success = registerOnNewThreadEach(eventType, listener);
                break;
            default:
                throw new IllegalArgumentException("Not supported RunOn type : " + runOnWhichThread + ", See RunOn class.");
        }
        // Each register method reports false when put replaced an earlier handler for the key, so
        // a key can be subscribed only once.
        if (!success) {
            throw new IllegalArgumentException("Subscribe the same event by two handler is forbidden.");
        }
    }

    public <T extends BaseEvent> boolean dispatch(T evt, CopyOnWriteArraySet<WeakReference<EventDispatcher<E>>> dispatchers) {
        Collection<WeakReference<EventDispatcher<E>>> emptyRefs = null;
        for (WeakReference<EventDispatcher<E>> ref : dispatchers) {
            EventDispatcher<E> dispatcher = ref.get();
            if (dispatcher == null) {
                if (emptyRefs == null) {
                    emptyRefs = new ArrayList<WeakReference<EventDispatcher<E>>>();
                }
                emptyRefs.add(ref);
                continue;
            }

            // The posting dispatcher never receives its own event.
            if (dispatcher == this) {
                continue;
            }

            // Each dispatcher is asked with its own findHandler, so an event is routed by that
            // dispatcher's key rules.
            EventHandler h = dispatcher.findHandler(evt);
            if (h != null) {
                try {
                    // Exceptions thrown here are printed so one failing handler does not stop
                    // delivery to the rest.
                    h.handle(evt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        if (emptyRefs != null && !emptyRefs.isEmpty()) {
            // Cleared references are removed in one call after the loop.
            dispatchers.removeAll(emptyRefs);
        }

        // Returns true whether or not any handler matched.
        return true;
    }

    protected boolean registerOnRunnerThread(E eventType, EventListener listener) {
        return (handlers.put(eventType, getEventSystem().createRunnerThreadHandler(listener)) == null);
    }

    protected boolean registerOnPostingThread(E eventType, EventListener listener) {
        return (handlers.put(eventType, getEventSystem().createPostingThreadHandler(listener)) == null);
    }

    protected boolean registerOnMainThread(E eventType, EventListener listener) {
        return (handlers.put(eventType, getEventSystem().createMainThreadHandler(listener)) == null);
    }

    protected boolean registerOnThreadPool(E eventType, EventListener listener) {
        return (handlers.put(eventType, getEventSystem().createThreadPoolHandler(listener)) == null);
    }

    protected boolean registerOnNewThread(E eventType, EventListener listener) {
        return (handlers.put(eventType, getEventSystem().createNewThreadHandler(listener)) == null);
    }

    protected boolean registerOnNewThreadEach(E eventType, EventListener listener) {
        return (handlers.put(eventType, getEventSystem().createNewThreadEachHandler(listener)) == null);
    }

    public void release() {
        // Handlers are dropped, and with selfRef null a subclass post returns false.
        handlers.clear();
        selfRef = null;
    }

}
