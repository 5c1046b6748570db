/*
 * Runs every chat message built in class_338.method_44811 through a ChatComponentAddMessageEvent,
 * so listeners can swap the text before the class_303 line is constructed.
 */
package com.welraro.mixin.client;

import com.welraro.Welraro;
import com.welraro.mixin.events.ChatComponentAddMessageEvent;

import net.minecraft.class_2561;
import net.minecraft.class_338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Mixin(class_338.class)
public abstract class ChatComponentMixin {

    /**
     * index = 1 selects the class_2561 argument of the class_303 constructor; the other three
     * arguments pass through untouched.
     */
    @ModifyArg(method = "method_44811", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_303;<init>(ILnet/minecraft/class_2561;Lnet/minecraft/class_7469;Lnet/minecraft/class_7591;)V"), index = 1)
    private class_2561 onAddChatMessage(class_2561 message) {
        ChatComponentAddMessageEvent event = new ChatComponentAddMessageEvent(message);
        Welraro.postEvent(event);
        return event.getMessage();
    }
}
