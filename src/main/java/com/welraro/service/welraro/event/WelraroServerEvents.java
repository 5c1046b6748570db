/*
 * Groups server event types in a holder that cannot be instantiated; AfterInit carries no data.
 */
package com.welraro.service.welraro.event;

import com.welraro.core.event.Event;

public final class WelraroServerEvents {

    private WelraroServerEvents() {
    }

    public static class AfterInit extends Event {
    }
}
