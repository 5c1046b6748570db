/*
 * Event that hands a token string to its handlers; alwaysFire is overridden to return true.
 */
package com.welraro.service.vision.event;

import com.welraro.core.event.Event;

public class VisionAuthenticatedEvent extends Event {
    private final String token;

    public VisionAuthenticatedEvent(String token) {
        this.token = token;
    }

    @Override
    public boolean alwaysFire() {
        return true;
    }

    public String getToken() {
        return token;
    }
}
