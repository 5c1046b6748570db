/*
 * Wraps the method_51437 tooltip draw inside method_2380 of class_465 so listeners can inspect,
 * swap the text of, or cancel it. One ContainerEvents.DrawItemTooltip is built holding the screen,
 * the draw arguments and the method's local class_1799, and it is posted as PRE. Only if no
 * listener cancelled it does the original draw run with the event's current text, after which the
 * same object is posted as POST. Priority -10000 sets where this mixin falls in Mixin's ordering
 * among others on class_465.
 */
package com.welraro.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.welraro.Welraro;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.ContainerEvents;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_465;
import net.minecraft.class_5632;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = class_465.class, priority = -10000)
public abstract class LowAbstractContainerScreenMixin {

  @WrapOperation(
      method = "method_2380",
      at =
          @At(
              value = "INVOKE",
              target =
                  "Lnet/minecraft/class_332;method_51437(Lnet/minecraft/class_327;Ljava/util/List;Ljava/util/Optional;IILnet/minecraft/class_2960;)V"))
  private void drawMouseoverTooltip(
      class_332 instance,
      class_327 textRenderer,
      List<class_2561> text,
      Optional<class_5632> data,
      int x,
      int y,
      class_2960 texture,
      Operation<Void> original,
      @Local class_1799 itemStack) {
    ContainerEvents.DrawItemTooltip event =
        new ContainerEvents.DrawItemTooltip(
            (class_465) (Object) this,
            instance,
            textRenderer,
            text,
            data,
            x,
            y,
            texture,
            itemStack);
    Welraro.postEvent(event, Phase.PRE);

    if (!event.isCancelled()) {
      // Only the text is read back from the event; data, position and texture go through exactly
      // as received.
      original.call(instance, textRenderer, event.getText(), data, x, y, texture);
      Welraro.postEvent(event, Phase.POST);
    }
  }
}
