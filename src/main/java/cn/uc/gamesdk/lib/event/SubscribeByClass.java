package cn.uc.gamesdk.lib.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A method annotated with this annotation will be regarded as a event
 * subscriber, which means the method will be called when the event type matches
 * that declared in {@link SubscribeByClass#eventType()}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubscribeByClass {
    /**
     * Object.class means the event type is taken from the method's single parameter.
     */
    Class<?> eventType() default Object.class;

    /**
     * Default thread selector given to subscribe, where only 0 to 5 are accepted.
     */
    int runOn() default RunOn.POSTING_THREAD;
}
