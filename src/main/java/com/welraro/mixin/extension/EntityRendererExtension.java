/*
 * Declares a single accessor that exposes a class_898 instance from implementers.
 */
package com.welraro.mixin.extension;

import net.minecraft.class_898;

public interface EntityRendererExtension {

    class_898 wmd$getEntityRenderDispatcher();
}
