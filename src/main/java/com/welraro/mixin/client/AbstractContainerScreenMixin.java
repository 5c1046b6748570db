/*
 * Hooks into class_465 screens so listeners hear about their setup, removal and drawing through
 * ContainerEvents. method_25426 is bracketed by PRE and POST Init events, and method_25432 posts
 * Close at its start. method_2385 is bracketed by DrawSlot for the slot it is given, method_64508
 * posts DrawSlots before its body, and method_25394 is bracketed by Render. Every handler casts
 * this through Object to class_465<?>, so each event carries the live screen rather than the mixin
 * type.
 */
package com.welraro.mixin.client;

import com.welraro.Welraro;
import com.welraro.core.event.EventBus;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.ContainerEvents;

import net.minecraft.class_1735;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_465.class)
public abstract class AbstractContainerScreenMixin extends class_437 {

    /**
     * Exists only so the class compiles against class_437's constructor; Mixin merges the handlers
     * into class_465 and never builds this class on its own.
     */
    private AbstractContainerScreenMixin(class_2561 title) {
        super(title);
    }

    /**
     * PRE runs before method_25426's body and the TAIL hook below runs after it. Each phase builds
     * a fresh Init, so nothing a listener stores on the PRE event is visible to POST.
     */
    @Inject(method = "method_25426", at = @At("HEAD"))
    private void onInitPre(CallbackInfo info) {
        Welraro.postEvent(new ContainerEvents.Init((class_465<?>) (Object) this), Phase.PRE);
    }

    @Inject(method = "method_25426", at = @At("TAIL"))
    private void onInitPost(CallbackInfo info) {
        Welraro.postEvent(new ContainerEvents.Init((class_465<?>) (Object) this), Phase.POST);
    }

    @Inject(method = "method_25432", at = @At("HEAD"))
    private void onRemoved(CallbackInfo info) {
        Welraro.postEvent(new ContainerEvents.Close((class_465<?>) (Object) this));
    }

    /**
     * Fires on every call to method_2385 with the slot being drawn. PRE comes before the method
     * body and POST after it, each with its own DrawSlot object.
     */
    @Inject(method = "method_2385", at = @At("HEAD"))
    private void drawSlotPre(class_332 guiGraphics, class_1735 slot, int mouseX, int mouseY, CallbackInfo ci) {
        EventBus.postEvent(new ContainerEvents.DrawSlot((class_465<?>) (Object) this, guiGraphics, slot), Phase.PRE);
    }

    @Inject(method = "method_2385", at = @At("TAIL"))
    private void drawSlotPost(class_332 guiGraphics, class_1735 slot, int mouseX, int mouseY, CallbackInfo ci) {
        EventBus.postEvent(new ContainerEvents.DrawSlot((class_465<?>) (Object) this, guiGraphics, slot), Phase.POST);
    }

    /**
     * Posted once at HEAD with no phase, before method_64508 does any of its own work.
     */
    @Inject(method = "method_64508", at = @At("HEAD"))
    private void drawSlots(class_332 guiGraphics, int mouseX, int mouseY, CallbackInfo ci) {
        Welraro.postEvent(new ContainerEvents.DrawSlots((class_465<?>) (Object) this, guiGraphics));
    }

    /**
     * Mouse coordinates and partial-tick delta are handed to the event exactly as method_25394
     * received them; the POST event gets the same values.
     */
    @Inject(method = "method_25394", at = @At("HEAD"))
    private void renderHead(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        Welraro.postEvent(new ContainerEvents.Render((class_465<?>) (Object) this, context, mouseX, mouseY, delta), Phase.PRE);
    }

    @Inject(method = "method_25394", at = @At("TAIL"))
    private void renderTail(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        Welraro.postEvent(new ContainerEvents.Render((class_465<?>) (Object) this, context, mouseX, mouseY, delta), Phase.POST);
    }
}
