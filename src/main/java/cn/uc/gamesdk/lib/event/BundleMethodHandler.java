/*
 * Listener that calls a subscriber method reflectively, passing only the Bundle carried by a
 * BundleEvent, or nothing when the method takes no parameters.
 */
package cn.uc.gamesdk.lib.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BundleMethodHandler extends MethodHandlerBase {

    BundleMethodHandler(Object target, Method method) {
        super(target, method);
    }

    @Override
    public void onEvent(BaseEvent evt) {

        try {
            Object obj = target != null ? target.get() : null;
            if (hasArgument) {
                // The cast assumes a BundleEvent; any other event type raises ClassCastException,
                // which the final catch prints.
                method.invoke(obj, ((BundleEvent)evt).getData());
            } else {
                method.invoke(obj);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
