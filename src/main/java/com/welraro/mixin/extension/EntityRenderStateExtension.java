/*
 * Declares a getter and setter that attach a class_1297 instance to implementers.
 */
package com.welraro.mixin.extension;

import net.minecraft.class_1297;

public interface EntityRenderStateExtension {

    class_1297 wmd$getEntity();
    void wmd$setEntity(class_1297 entity);
}
