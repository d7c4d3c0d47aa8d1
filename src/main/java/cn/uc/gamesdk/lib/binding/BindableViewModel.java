/*
 * Base for view models that publish through two dispatchers: a class-keyed one for BaseEvent
 * objects and an int-keyed one carrying Bundles. Both get the view model registered as subscriber
 * at construction. destroy releases both dispatchers and unbinds every BindableValue held in the
 * subclass's instance fields, which are found by reflection. After destroy, the publish methods
 * throw IllegalStateException.
 */
package cn.uc.gamesdk.lib.binding;

import android.os.Bundle;

import cn.uc.gamesdk.lib.event.BaseEvent;
import cn.uc.gamesdk.lib.event.ClassEventDispatcher;
import cn.uc.gamesdk.lib.event.IntEventDispatcher;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

public abstract class BindableViewModel {
    private ClassEventDispatcher registry = new ClassEventDispatcher();
    private IntEventDispatcher eventBus;
    private Set<Object> boundFields;

    public BindableViewModel() {
        registry.registerSubscriber(this);
        eventBus = new IntEventDispatcher();
        eventBus.registerSubscriber(this);
    }

    /**
     * A second call finds both dispatchers already null and only repeats the field unbinding.
     */
    public synchronized void destroy() {
        if (registry != null) {
            registry.release();
            registry = null;
        }

        if (eventBus != null) {
            eventBus.release();
            eventBus = null;
        }

        releaseFields();
    }

    protected boolean publishBundle(int what, Bundle data) {
        // Read once, since destroy() may clear the field from another thread.
        IntEventDispatcher bus = eventBus;
        if (bus == null) {
            throw new IllegalStateException("You cannot call publish method after this ViewModel has been destroyed.");
        }
        return bus.post(what, data);
    }

    /**
     * The field is copied to a local once, for the same reason as in publishBundle.
     */
    protected boolean publishEvent(BaseEvent event) {
        ClassEventDispatcher dispatcher = registry;
        if (dispatcher == null) {
            throw new IllegalStateException("You cannot call publish method after this ViewModel has been destroyed.");
        }
        return dispatcher.post(event);
    }

    /**
     * Returns true only once destroy has cleared both dispatchers.
     */
    public synchronized boolean isDestroyed() {
        return registry == null && eventBus == null;
    }

    protected void releaseFields() {
        // Fields are collected on the first release. If the class declares no fields, boundFields
        // stays null and nothing is unbound.
        if (boundFields == null) collectFields();
        if (boundFields != null) {
            for (Object bindable : boundFields) {
                if (bindable != null) {
                    ((BindableValue<?>) bindable).unbind();
                }
            }
        }
    }

    protected void collectFields() {
        // getDeclaredFields covers only the runtime class itself, so fields declared in
        // superclasses are not scanned.
        Field[] fields = this.getClass().getDeclaredFields();
        if (fields != null && fields.length != 0) {
            if (boundFields == null) boundFields = new HashSet<Object>();
            for (Field field : fields) {
                field.setAccessible(true);
                int mod = field.getModifiers();
                // Only non-static, non-final fields whose declared type is BindableValue or a
                // subclass are taken. Null fields are skipped, and the HashSet drops duplicate
                // entries.
                if (!Modifier.isStatic(mod) && !Modifier.isFinal(mod) && BindableValue.class.isAssignableFrom(field.getType())) {
                    Object obj = null;
                    try {
                        obj = field.get(this);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    if (obj != null) {
                        boundFields.add(obj);
                    }
                }
            }
        }
    }
}
