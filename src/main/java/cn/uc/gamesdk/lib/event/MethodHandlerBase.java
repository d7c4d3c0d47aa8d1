/*
 * Shared state for reflective listeners: the subscriber held weakly, so registration does not keep
 * it alive, and the method made accessible.
 */
package cn.uc.gamesdk.lib.event;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

abstract class MethodHandlerBase implements EventListener {

    protected WeakReference<Object> target;
    protected Method method;
    protected boolean hasArgument;

    MethodHandlerBase(Object target, Method method) {
        if (method == null) {
            throw new IllegalArgumentException("Method object can not be null.");
        }
        if (target != null) {
            this.target = new WeakReference<Object>(target);
        }
        this.method = method;
        method.setAccessible(true);
        Class<?>[] params = method.getParameterTypes();
        // Decides whether onEvent passes an argument; parameter count beyond one is not checked
        // here.
        this.hasArgument = (params != null && params.length > 0);
    }
}
