/*
 * Turns class_310 lifecycle points into events. It posts a PRE/POST TickEvent pair around
 * method_1574, a FinishLoadingResourcesEvent after method_53465, a MinecraftClientInitEvent when
 * the constructor finishes, and a SetScreenEvent before method_1507 runs. Tick events go through
 * EventBus directly; the rest go through Welraro.postEvent.
 */
package com.welraro.mixin.client;

import com.welraro.Welraro;
import com.welraro.core.event.EventBus;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.FinishLoadingResourcesEvent;
import com.welraro.mixin.events.MinecraftClientInitEvent;
import com.welraro.mixin.events.SetScreenEvent;
import com.welraro.mixin.events.TickEvent;

import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_542;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin({class_310.class})
public class MinecraftMixin {

  @Inject(method = "method_1574", at = @At(value = "HEAD"))
  private void onTickPre(CallbackInfo info) {
    EventBus.postEvent(new TickEvent(), Phase.PRE);
  }

  @Inject(method = "method_1574", at = @At(value = "RETURN"))
  private void onTickPost(CallbackInfo info) {
    // RETURN matches every return point of method_1574, so POST follows each normal exit; the new
    // TickEvent means nothing set during PRE carries over.
    EventBus.postEvent(new TickEvent(), Phase.POST);
  }

  @Inject(method = "method_53465", at = @At("TAIL"))
  private void onReloadResources(
      final class_310.class_8764 loadingContext, final CallbackInfo ci) {
    class_310 ts = ((class_310) (Object) this);
    Welraro.postEvent(new FinishLoadingResourcesEvent(ts));
  }

  @Inject(method = "<init>", at = @At("TAIL"))
  public void onFinishInit(final class_542 gameConfig, final CallbackInfo ci) {
    Welraro.postEvent(new MinecraftClientInitEvent());
  }

  @Inject(
      method = "method_1507",
      at = @At("HEAD"))
  private void onSetScreen(@Nullable final class_437 screen, final CallbackInfo ci) {
    // screen may be null and is passed into the event as given, before method_1507's body runs.
    Welraro.postEvent(new SetScreenEvent(screen));
  }
}
