/*
 * Dispatcher that routes events by their exact runtime class to methods annotated with
 * SubscribeByClass. Every instance adds a weak reference to itself to one static set shared by all
 * instances, so posting on one dispatcher reaches the matching handlers of every other live,
 * unreleased instance. setEventSystem must be called before registerSubscriber, since subscribing
 * builds handlers through the factory.
 */
package cn.uc.gamesdk.lib.event;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArraySet;

public class ClassEventDispatcher extends EventDispatcher<Class<? extends BaseEvent>> {
    /**
     * Weak references let unreleased dispatchers be garbage collected; dispatch prunes the cleared
     * entries.
     */
    private static final CopyOnWriteArraySet<WeakReference<EventDispatcher<Class<? extends BaseEvent>>>> dispatchers =
            new CopyOnWriteArraySet<WeakReference<EventDispatcher<Class<? extends BaseEvent>>>>();

    public ClassEventDispatcher() {
        super();
        dispatchers.add(super.selfRef);
    }

    /**
     * Empties the shared registry, after which post on every existing instance returns false.
     */
    @SuppressWarnings("unused")
    private static void clearDispatchers() {
        dispatchers.clear();
    }

    @Override
    protected EventHandler findHandler(BaseEvent evt) {
        // Exact class lookup: a handler subscribed for BundleEvent does not receive an event whose
        // class is a subclass of BundleEvent.
        return handlers.get(evt.getClass());
    }

    public void registerSubscriber(Object subscriber) {
        Class<?> c = subscriber.getClass();
        // Only methods declared by the subscriber's own class are scanned, not inherited ones;
        // private methods are included.
        Method[] methods = c.getDeclaredMethods();
        if (methods == null || methods.length == 0) {
            return;
        }
        for (Method method : methods) {
            SubscribeByClass subscribe = method.getAnnotation(SubscribeByClass.class);
            if (subscribe != null) {
                Class<?> exceptEvent = subscribe.eventType();
                // With an explicit eventType the parameter list is not checked here; a method with
                // no parameters is then called with no arguments.
                if (!(exceptEvent == Object.class)) {
                    if (!BaseEvent.class.isAssignableFrom(exceptEvent)) {
                        throw new IllegalArgumentException("The subscribed event type of method " + method.getName()
                                + " must be an implementation of IVMEvent.");
                    }
                } else {
                    Class<?>[] parameterTypes = method.getParameterTypes();
                    if (parameterTypes == null || parameterTypes.length != 1) {
                        throw new IllegalArgumentException("The argument count of method " + method.getName()
                                + " can only be one and which must be an implementation of IVMEvent.");
                    } else if (!BaseEvent.class.isAssignableFrom(parameterTypes[0])) {
                        throw new IllegalArgumentException("The argument type of method " + method.getName()
                                + " must be an implementation of IVMEvent.");
                    }
                    exceptEvent = parameterTypes[0];
                }

                int runOn = subscribe.runOn();
                if (!RunOn.isValid(runOn)) {
                    throw new IllegalArgumentException("Illegal RunOn value " + runOn + ", see RunOn class");
                }

                @SuppressWarnings("unchecked")
                Class<? extends BaseEvent> eventType = (Class<? extends BaseEvent>)exceptEvent;
                super.subscribe(eventType, new EventMethodHandler(subscriber, method), runOn);
            }
        }
    }

    @Override
    public void release() {
        // Removal must precede super.release, which sets selfRef to null.
        if (super.selfRef != null) {
            dispatchers.remove(super.selfRef);
        }
        super.release();
    }

    public boolean post(BaseEvent evt) {
        // Returns false once this instance is released or the shared set was cleared.
        if (super.selfRef != null && dispatchers.contains(super.selfRef)) {
            return super.dispatch(evt, dispatchers);
        }
        return false;
    }
}
