/*
 * Posts a BossBarEvents.SetText carrying the incoming text at the start of every
 * class_1259.method_5413 call; the injection cannot cancel the call and passes the text on
 * unchanged.
 */
package com.welraro.mixin.client;

import com.welraro.core.event.EventBus;
import com.welraro.mixin.events.BossBarEvents;

import net.minecraft.class_1259;
import net.minecraft.class_2561;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = class_1259.class)
public class BossEventMixin {

    @Inject(method = "method_5413", at = @At("HEAD"))
    private void onSetName(class_2561 text, CallbackInfo ci) {
        EventBus.postEvent(new BossBarEvents.SetText(text));
    }
}
