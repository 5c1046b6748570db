/*
 * Lets a key object choose the string KeyConverter stores it under.
 */
package com.welraro.core.persistent.component;

public interface PersistableKey {
    String persistKey();
}
