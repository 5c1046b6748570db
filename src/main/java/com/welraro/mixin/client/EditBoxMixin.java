/*
 * Gives listeners the chance to supply class_342.method_73211's class_5481 result for a given text
 * and index.
 */
package com.welraro.mixin.client;

import com.welraro.Welraro;
import com.welraro.mixin.events.EditBoxApplyFormatEvent;

import net.minecraft.class_342;
import net.minecraft.class_5481;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = class_342.class)
public class EditBoxMixin {

    @Inject(method = "method_73211", at = @At("HEAD"), cancellable = true)
    private void onApplyFormat(String text, int index, CallbackInfoReturnable<class_5481> cir) {
        EditBoxApplyFormatEvent event = new EditBoxApplyFormatEvent(text, index);
        Welraro.postEvent(event);
        // A non-null value from the event is set as the return value, which cancels the method;
        // null lets method_73211 run and compute its own result.
        if (event.getReturnValue() != null) {
            cir.setReturnValue(event.getReturnValue());
        }
    }
}
