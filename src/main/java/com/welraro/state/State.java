/*
 * Abstract base that makes every state a ListenerComponent, adding nothing itself.
 */
package com.welraro.state;

import com.welraro.core.ListenerComponent;

public abstract class State extends ListenerComponent {
}
