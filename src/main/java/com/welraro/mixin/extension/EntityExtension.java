/*
 * Declares a getter and setter for a boolean render flag held by implementers.
 */
package com.welraro.mixin.extension;

public interface EntityExtension {
    boolean wmd$shouldRender();
    void wmd$setRender(boolean render);
}
