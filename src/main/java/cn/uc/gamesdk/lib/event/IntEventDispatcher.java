/*
 * Dispatcher that routes BundleEvents by integer id to methods annotated with SubscribeById that
 * take a single Bundle. All instances share one static set of weak self references, and post on
 * one instance reaches the matching handlers of every other live, unreleased instance.
 */
package cn.uc.gamesdk.lib.event;

import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArraySet;

public class IntEventDispatcher extends EventDispatcher<Integer> {

    private static final CopyOnWriteArraySet<WeakReference<EventDispatcher<Integer>>> dispatchers = new CopyOnWriteArraySet<WeakReference<EventDispatcher<Integer>>>();

    public IntEventDispatcher() {
        super();
        dispatchers.add(super.selfRef);
    }

    @SuppressWarnings("unused")
    private static void clearDispatchers() {
        dispatchers.clear();
    }

    @Override
    protected EventHandler findHandler(BaseEvent evt) {
        // Only BundleEvents carry an id; any other event finds no handler here.
        if (evt instanceof BundleEvent) {
            BundleEvent bundleEvent = (BundleEvent)evt;
            return handlers.get(bundleEvent.getEventId());
        }
        return null;
    }

    public void registerSubscriber(Object subscriber) {
        Class<?> c = subscriber.getClass();
        Method[] methods = c.getDeclaredMethods();
        if (methods == null || methods.length == 0) {
            return;
        }
        for (Method method : methods) {
            SubscribeById subscribe = method.getAnnotation(SubscribeById.class);
            if (subscribe != null) {
                // Two methods of one subscriber with the same id make the second subscribe call
                // throw.
                int eventId = subscribe.eventId();

                Class<?>[] parameterTypes = method.getParameterTypes();
                if (parameterTypes == null || parameterTypes.length != 1) {
                    throw new IllegalArgumentException("The argument count of method " + method.getName()
                            + " can be only one and it must be an implementation of IVMEvent.");
                } else if (!Bundle.class.isAssignableFrom(parameterTypes[0])) {
                    throw new IllegalArgumentException("The argument type of method " + method.getName()
                            + " must be an Bundle.");
                }

                int runOn = subscribe.runOn();
                if (!RunOn.isValid(runOn)) {
                    throw new IllegalArgumentException("Illegal RunOn value " + runOn + ", see RunOn class");
                }

                // The int id is boxed to an Integer key for the handlers map.
                super.subscribe(eventId, new BundleMethodHandler(subscriber, method), runOn);
            }
        }
    }

    public boolean post(int eventID, Bundle data) {
        // Returns false without dispatching once this instance is released or the shared set was
        // cleared.
        if (super.selfRef != null && dispatchers.contains(super.selfRef)) {
            // A null data is allowed and reaches subscribers as null.
            BundleEvent evt = new BundleEvent(eventID, data);
            return super.dispatch(evt, dispatchers);
        }
        return false;
    }

    @Override
    public void release() {
        // Removal must happen before super.release sets selfRef to null.
        if (super.selfRef != null) {
            dispatchers.remove(super.selfRef);
        }
        super.release();
    }
}
