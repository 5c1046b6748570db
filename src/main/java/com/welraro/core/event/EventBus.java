package com.welraro.core.event;

import com.welraro.util.general.LogUtils;
import com.welraro.util.welraro.WelraroUtils;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_310;

import org.slf4j.Logger;

/**
 * An event bus to register functions to listen to events.
 */
public final class EventBus {

    private static final EventBus INSTANCE = new EventBus();
    static final Logger LOGGER = LogUtils.getLogger("EventBus");

    private final Map<Class<? extends Event>, Map<Phase, List<ListenerMethod>>> listeners = new ConcurrentHashMap<>();
    private final Set<Object> registered = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private EventBus() {
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    /**
     * @param listener The object to register
     */
    public void register(Object listener) {
        if (registered.contains(listener)) {
            return;
        }

        registered.add(listener);

        // Find all methods annotated with EventHandler
        for (Method method : listener.getClass().getMethods()) {
            var annotation = method.getAnnotation(EventHandler.class);

            // Not annotated with EventHandler
            if (annotation == null) continue;

            if (method.getParameterCount() != 1) {
                LOGGER.warn("EventHandler must have 1 parameter: {}", method.getName());
                continue;
            }

            var eventType = method.getParameterTypes()[0];

            // Parameters of EventHandlers must extend Event
            if (!Event.class.isAssignableFrom(eventType)) {
                LOGGER.warn("EventHandler parameter must extend Event: {}", method.getName());
                continue;
            }

            @SuppressWarnings("unchecked")
            var eventClass = (Class<? extends Event>) eventType;

            listeners
                    .computeIfAbsent(eventClass, k -> new ConcurrentHashMap<>())
                    .computeIfAbsent(annotation.phase(), k -> new CopyOnWriteArrayList<>())
                    .add(new ListenerMethod(listener, method, annotation));
        }

        // Sort all the listeners by priority
        listeners.values().forEach(
                phases -> phases.values().forEach(
                        listenerMethods -> listenerMethods.sort(
                                Comparator.comparingInt(lm -> lm.annotation.priority().ordinal())
                        )
                )
        );
    }

    /**
     * @param listener The object to unregister
     */
    public void unregister(Object listener) {
        if (!registered.remove(listener)) {
            return;
        }

        listeners.values().forEach(
                phases -> phases.values().forEach(
                        listenerMethods -> listenerMethods.removeIf(lm -> lm.instance == listener)
                )
        );
    }

    /**
     * @param event The event to post
     * @param phase The phase to post this event at, determines which handlers to invoke
     * @param <E>   The type of the event
     */
    public <E extends Event> void post(E event, Phase phase) {
        event.setPhase(phase);

        var phases = listeners.get(event.getClass());

        // No listeners registered for this event
        if (phases == null) {
            return;
        }

        var listenerMethods = phases.get(phase);

        // No listeners registered for this phase
        if (listenerMethods == null || listenerMethods.isEmpty()) {
            return;
        }

        long totalTimeTaken = 0;

        for (var listenerMethod : listenerMethods) {
            if ((WelraroUtils.shouldFunction() || listenerMethod.annotation.alwaysInvoke() || event.alwaysFire()) && !(event.isCancelled() && listenerMethod.annotation.ignoreCancelled())) {
                try {
                    long preInvoke = System.currentTimeMillis();
                    listenerMethod.method.invoke(listenerMethod.instance, event);
                    long timeTaken = System.currentTimeMillis() - preInvoke;

                    if (timeTaken > 20 && class_310.method_1551().method_18854()) {
                        LOGGER.warn("Invoking handler {} in {} of render thread event {} took {}ms!",
                                listenerMethod.method.getName(),
                                listenerMethod.method.getDeclaringClass().getCanonicalName(),
                                event.getClass().getCanonicalName(), timeTaken);
                    }

                    totalTimeTaken += timeTaken;
                } catch (Exception e) {
                    LOGGER.error("Error invoking handler {} in {} of event {}",
                            listenerMethod.method.getName(),
                            listenerMethod.method.getDeclaringClass().getCanonicalName(),
                            event.getClass().getCanonicalName(), e);
                }
            }
        }

        if (totalTimeTaken > 20 && class_310.method_1551().method_18854()) {
            LOGGER.warn("Invoking handlers of render thread event {} took {}ms!", event.getClass().getCanonicalName(), totalTimeTaken);
        }
    }

    /**
     * Posts an event to both the pre and post phases
     *
     * @param event The event to post
     * @param <E>   The type of the event
     */
    public <E extends Event> void post(E event) {
        post(event, Phase.PRE);
        post(event, Phase.POST);
    }

    /**
     * A static shortcut for posting an event
     *
     * @param event The event to post
     * @param phase The phase to post this event at, determines which handlers to invoke
     * @param <E>   The type of the event
     */
    public static <E extends Event> void postEvent(E event, Phase phase) {
        getInstance().post(event, phase);
    }

    /**
     * Posts an event to both the pre and post phases
     *
     * @param event The event to post
     * @param <E>   The type of the event
     */
    public static <E extends Event> void postEvent(E event) {
        getInstance().post(event);
    }

    private record ListenerMethod(Object instance, Method method, EventHandler annotation) {
    }
}
