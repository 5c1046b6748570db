/*
 * Lets listeners intercept mouse clicks on class_408 before its method_25402 handles them.
 */
package com.welraro.mixin.client;

import com.welraro.core.event.EventBus;
import com.welraro.mixin.events.ChatScreenMouseClickEvent;

import net.minecraft.class_11909;
import net.minecraft.class_408;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = class_408.class)
public abstract class ChatScreenMixin {

    /**
     * The event gets the screen itself and the click; doubled is not passed on.
     */
    @Inject(at = @At("HEAD"), method = "method_25402", cancellable = true)
    public void mouseClicked(class_11909 click, boolean doubled, CallbackInfoReturnable<Boolean> ci) {
        ChatScreenMouseClickEvent event = new ChatScreenMouseClickEvent((class_408) (Object) this, click);
        EventBus.postEvent(event);
        // Cancelling skips the whole method body without setting a return value, so the click is
        // not handled by class_408.
        if (event.isCancelled()) {
            ci.cancel();
        }
    }
}
