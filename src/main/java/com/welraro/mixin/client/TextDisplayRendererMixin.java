/*
 * Wraps the method_73478 text submit inside method_49056 of class_8138.class_8141 so listeners can
 * veto it. When the class_10071 argument carries a stored class_8113.class_8123 (set by
 * EntityRendererMixin's render-state hook), a TextDisplaySubmitTextEvent is built and posted. The
 * event holds that object, the state, the local class_8113.class_8123.class_8125 and every draw
 * argument. The original call then runs only if the event is not cancelled. Any other state goes
 * straight to the original call.
 */
package com.welraro.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.welraro.Welraro;
import com.welraro.mixin.events.TextDisplaySubmitTextEvent;
import com.welraro.mixin.extension.EntityRenderStateExtension;

import net.minecraft.class_10071;
import net.minecraft.class_11785;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_5481;
import net.minecraft.class_8113;
import net.minecraft.class_8138;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_8138.class_8141.class)
public abstract class TextDisplayRendererMixin {

  @WrapOperation(
      method = "method_49056",
      at =
          @At(
              value = "INVOKE",
              target =
                  "Lnet/minecraft/class_11785;method_73478(Lnet/minecraft/class_4587;FFLnet/minecraft/class_5481;ZLnet/minecraft/class_327$class_6415;IIII)V"))
  private void onTextSubmit(
      class_11785 instance,
      class_4587 poseStack,
      float x,
      float y,
      class_5481 formattedCharSequence,
      boolean shadow,
      class_327.class_6415 displayMode,
      int color,
      int backgroundColor,
      int light,
      int overlay,
      Operation<Void> original,
      @Local(argsOnly = true) class_10071
          state, // Be aware that this might change with new versions
      @Local class_8113.class_8123.class_8125
          cache // Be aware that this might change with new versions
      ) {
    // A null stored value, or one of another type, fails this test and takes the else branch, so
    // such submits are never skipped.
    if (state instanceof EntityRenderStateExtension e
        && (Object) e.wmd$getEntity() instanceof class_8113.class_8123 textDisplay) {
      TextDisplaySubmitTextEvent event =
          new TextDisplaySubmitTextEvent(
              textDisplay,
              state,
              cache,
              instance,
              poseStack,
              x,
              y,
              formattedCharSequence,
              shadow,
              displayMode,
              color,
              backgroundColor,
              light,
              overlay);
      Welraro.postEvent(event);
      if (!event.isCancelled()) {
        // Every argument is passed exactly as received, so anything listeners changed on the event
        // is not read back here; they can only cancel the draw.
        original.call(
            instance,
            poseStack,
            x,
            y,
            formattedCharSequence,
            shadow,
            displayMode,
            color,
            backgroundColor,
            light,
            overlay);
      }
    } else {
      original.call(
          instance,
          poseStack,
          x,
          y,
          formattedCharSequence,
          shadow,
          displayMode,
          color,
          backgroundColor,
          light,
          overlay);
    }
  }
}
