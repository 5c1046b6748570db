package com.welraro.core.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import host.TestHost;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The dispatch rules every job rests on: phases, priorities, cancelling and the shouldFunction() gate. */
class EventBusTest {
    public static class Plain extends Event {
    }

    public static class Stoppable extends Event implements Cancellable {
    }

    public static class Always extends Event {
        @Override
        public boolean alwaysFire() {
            return true;
        }
    }

    public static class Listener {
        final List<String> calls = new ArrayList<>();

        @EventHandler(phase = Phase.POST)
        public void post(Plain e) {
            calls.add("post");
        }

        @EventHandler(priority = EventPriority.LOW)
        public void low(Plain e) {
            calls.add("low");
        }

        @EventHandler(priority = EventPriority.HIGHEST)
        public void first(Plain e) {
            calls.add("highest");
        }

        @EventHandler(priority = EventPriority.HIGH)
        public void cancel(Stoppable e) {
            calls.add("cancel");
            e.cancel();
        }

        @EventHandler
        public void skipped(Stoppable e) {
            calls.add("skipped");
        }

        @EventHandler(ignoreCancelled = false, phase = Phase.POST)
        public void seesCancelled(Stoppable e) {
            calls.add("sees-cancelled");
        }

        @EventHandler
        public void gated(Always e) {
            calls.add("always");
        }

        @EventHandler(phase = Phase.POST)
        public void gatedPlain(Plain e) {
            calls.add("gated");
        }

        @EventHandler(alwaysInvoke = true)
        public void invoked(Stoppable e) {
            calls.add("invoked");
        }
    }

    @Test
    void phasesPrioritiesAndCancelling() {
        TestHost.host();
        Listener listener = new Listener();
        EventBus.getInstance().register(listener);
        try {
            EventBus.postEvent(new Plain());
            assertEquals(List.of("highest", "low", "post", "gated"), listener.calls);

            listener.calls.clear();
            EventBus.postEvent(new Stoppable());
            assertEquals(List.of("cancel", "sees-cancelled"), listener.calls);
        } finally {
            EventBus.getInstance().unregister(listener);
        }
    }

    @Test
    void handlersWaitForWynncraftUnlessTheyAlwaysRun() {
        TestHost.host().disconnect();
        Listener listener = new Listener();
        EventBus.getInstance().register(listener);
        try {
            EventBus.postEvent(new Plain());
            EventBus.postEvent(new Always());
            EventBus.postEvent(new Stoppable());
            assertEquals(List.of("always", "invoked"), listener.calls);
        } finally {
            EventBus.getInstance().unregister(listener);
            TestHost.host().join(host.Host.WYNNCRAFT);
        }
    }
}
