/*
 * Posts a SetSelectedSlotEvent with the slot passed to method_61496 of class_1661. It runs at
 * TAIL, so listeners see the state after the method body has run. Priority 2000 sets this mixin's
 * place in Mixin's application order relative to other mixins on class_1661.
 */
package com.welraro.mixin.client;

import com.welraro.core.event.EventBus;
import com.welraro.mixin.events.SetSelectedSlotEvent;

import net.minecraft.class_1661;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = class_1661.class, priority = 2000)
public class InventoryMixin {

  @Inject(
      method = "method_61496",
      at = @At(value = "TAIL"))
  private void setSelectedSlot(final int slot, final CallbackInfo ci) {
    EventBus.postEvent(new SetSelectedSlotEvent(slot));
  }
}
