/*
 * Raises HUD events from class_329 through the static EventBus.postEvent. method_1758 posts a
 * single event, while method_55805 and method_1762 each post a PRE/POST pair. PRE hooks run at
 * HEAD and POST hooks at TAIL, so a POST event is posted only when the method reaches its final
 * return. Each phase gets a newly built event object, so data set on the PRE event does not reach
 * POST listeners.
 */
package com.welraro.mixin.client;

import com.welraro.core.event.EventBus;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.MainHudSetOverlayMessageEvent;
import com.welraro.mixin.events.RenderHotbarItemEvent;
import com.welraro.mixin.events.RenderMainHudEvent;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin({class_329.class})
public abstract class GuiMixin {
  // Posted at HEAD with no phase, and nothing is read back, so this hook cannot change the message
  // or tint that method_1758 goes on to use.
  @Inject(method = "method_1758", at = @At(value = "HEAD"))
  private void onSetOverlayMessage(
      final class_2561 message, final boolean tint, final CallbackInfo ci) {
    // Post event
    EventBus.postEvent(new MainHudSetOverlayMessageEvent(message, tint));
  }

  @Inject(
      method = "method_55805",
      at = @At("HEAD"))
  public void renderMainHudPre(
      final class_332 graphics, final class_9779 tickCounter, final CallbackInfo ci) {
    EventBus.postEvent(new RenderMainHudEvent(graphics), Phase.PRE);
  }

  @Inject(
      method = "method_55805",
      at = @At("TAIL"))
  public void renderMainHudPost(
      final class_332 graphics, final class_9779 tickCounter, final CallbackInfo ci) {
    EventBus.postEvent(new RenderMainHudEvent(graphics), Phase.POST);
  }

  @Inject(
      method = "method_1762",
      at = @At("HEAD"))
  public void renderHotbarItemPre(
      final class_332 guiGraphics,
      final int x,
      final int y,
      final class_9779 deltaTracker,
      final class_1657 player,
      final class_1799 itemStack,
      final int i,
      final CallbackInfo ci) {
    // Only x, y and the item stack are forwarded; the player, the delta tracker and the trailing
    // int are dropped.
    EventBus.postEvent(
        new RenderHotbarItemEvent(guiGraphics, x, y, itemStack), Phase.PRE);
  }

  @Inject(
      method = "method_1762",
      at = @At("TAIL"))
  public void renderHotbarItemPost(
      final class_332 guiGraphics,
      final int x,
      final int y,
      final class_9779 deltaTracker,
      final class_1657 player,
      final class_1799 itemStack,
      final int i,
      final CallbackInfo ci) {
    EventBus.postEvent(
        new RenderHotbarItemEvent(guiGraphics, x, y, itemStack), Phase.POST);
  }
}
