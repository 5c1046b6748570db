/*
 * Adds a per-instance render flag to class_1297 that starts as true; EntityRenderDispatcherMixin
 * reads it on every submit and cancels the submit while it is false.
 */
package com.welraro.mixin.client;

import com.welraro.mixin.extension.EntityExtension;

import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(class_1297.class)
public class EntityMixin implements EntityExtension {

  @Unique
  private boolean wmd$shouldRender = true;

  @Override
  public boolean wmd$shouldRender() {
    return wmd$shouldRender;
  }

  @Override
  public void wmd$setRender(boolean shouldRender) {
    wmd$shouldRender = shouldRender;
  }
}
