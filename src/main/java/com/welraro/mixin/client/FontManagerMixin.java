/*
 * Posts a FontManagerApplyEvent after method_51614 of class_378 returns, carrying the class_378
 * instance and its shadowed class_1060 field, so listeners run only once the prepared state has
 * been applied. The cast through Object is needed because the mixin class is not a class_378 at
 * compile time.
 */
package com.welraro.mixin.client;

import com.welraro.Welraro;
import com.welraro.mixin.events.FontManagerApplyEvent;

import net.minecraft.class_1060;
import net.minecraft.class_3695;
import net.minecraft.class_378;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_378.class)
public class FontManagerMixin {

  @Shadow @Final private class_1060 field_2260;

  @Inject(
      at = @At("RETURN"),
      method = "method_51614")
  private void onApply(
      final class_378.class_8536 preparation,
      final class_3695 profiler,
      final CallbackInfo ci) {
    Welraro.postEvent(new FontManagerApplyEvent((class_378) (Object) this, field_2260));
  }
}
