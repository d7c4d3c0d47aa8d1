/*
 * Listener that calls a subscriber method reflectively, passing the whole event, or no argument
 * when the method declares no parameters.
 */
package cn.uc.gamesdk.lib.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class EventMethodHandler extends MethodHandlerBase {

    EventMethodHandler(Object target, Method method) {
        super(target, method);
    }

    @Override
    public void onEvent(BaseEvent evt) {
        try {
            // A collected target gives null here; invoking an instance method on null throws
            // NullPointerException, which the last catch prints.
            Object obj = target != null ? target.get() : null;
            if (hasArgument) {
                method.invoke(obj, evt);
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
