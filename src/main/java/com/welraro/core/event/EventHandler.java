package com.welraro.core.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An annotation to mark methods as event handlers.
 *
 * @see EventBus
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler {
    /**
     * @return The phase to listen to, defaults to PRE
     */
    Phase phase() default Phase.PRE;

    /**
     * @return The priority of this event, defaults to NORMAL
     */
    EventPriority priority() default EventPriority.NORMAL;

    /**
     * @return If this handler should ignore cancelled events, defaults to true
     */
    boolean ignoreCancelled() default true;

    /**
     * @return Forces the handler to be called even when the mod should not function, defaults to false
     */
    boolean alwaysInvoke() default false;
}
