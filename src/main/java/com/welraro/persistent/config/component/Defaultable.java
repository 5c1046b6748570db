/*
 * Contract for anything that can reset itself to default values.
 */
package com.welraro.persistent.config.component;

public interface Defaultable {
    void toDefault();
}
