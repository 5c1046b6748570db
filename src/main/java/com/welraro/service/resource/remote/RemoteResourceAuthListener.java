/*
 * Event-driven service that links remote fetching to Vision sign-in state. An authentication event
 * starts RemoteResourceService's authenticated fetch, and a logout event calls its reset method.
 */
package com.welraro.service.resource.remote;

import com.welraro.core.event.EventHandler;
import com.welraro.service.Service;
import com.welraro.service.vision.event.VisionAuthenticatedEvent;
import com.welraro.service.vision.event.VisionLogoutEvent;

public final class RemoteResourceAuthListener extends Service {

    RemoteResourceAuthListener() {
    }

    @EventHandler
    public void onVisionAuthenticated(VisionAuthenticatedEvent event) {
        RemoteResourceService.fetchWelraroAuthenticated();
    }

    @EventHandler
    public void onVisionLogout(VisionLogoutEvent event) {
        RemoteResourceService.resetWelraroAuthenticatedFetch();
    }
}
