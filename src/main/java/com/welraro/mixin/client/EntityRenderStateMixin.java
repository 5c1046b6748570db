/*
 * Gives each class_10017 a field holding the class_1297 it was last filled from.
 * EntityRendererMixin writes it during the state update, and the dispatcher, renderer and text
 * display hooks read it.
 */
package com.welraro.mixin.client;

import com.welraro.mixin.extension.EntityRenderStateExtension;

import net.minecraft.class_10017;
import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(class_10017.class)
public class EntityRenderStateMixin implements EntityRenderStateExtension {
  // Entity the render state was last updated from
  @Unique private class_1297 wmd$entity;

  @Override
  public class_1297 wmd$getEntity() {
    return wmd$entity;
  }

  @Override
  public void wmd$setEntity(class_1297 entity) {
    this.wmd$entity = entity;
  }
}
