/*
 * Marks a method to receive BundleEvents whose id equals eventId, by default on the posting
 * thread.
 */
package cn.uc.gamesdk.lib.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubscribeById {
    int eventId();

    int runOn() default RunOn.POSTING_THREAD;
}
