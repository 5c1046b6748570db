/*
 * Posts a GameRenderEvent at the start of each method_3192 call on class_757. The event carries
 * the tick counter, the tick flag, and the values the shadowed floats field_4019 and field_3999
 * hold before the method body runs.
 */
package com.welraro.mixin.client;

import com.welraro.Welraro;
import com.welraro.mixin.events.GameRenderEvent;

import net.minecraft.class_757;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin({class_757.class})
public class GameRendererMixin {
  @Shadow private float field_4019;
  @Shadow private float field_3999;

  @Inject(
      method = "method_3192",
      at = @At("HEAD"))
  public void render(final class_9779 tickCounter, final boolean tick, final CallbackInfo ci) {
    Welraro.postEvent(new GameRenderEvent(tickCounter, tick, field_4019, field_3999));
  }
}
