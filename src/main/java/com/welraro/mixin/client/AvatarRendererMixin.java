/*
 * Lets listeners take part in drawing and showing avatar name tags in class_1007. The label call
 * inside method_3926 is wrapped. When the render state carries a class_1657 through
 * EntityRenderStateExtension, a RenderEntityNameTagEvent.Player is posted and the original call
 * follows inside a method_22903/method_22909 pair; any other state just runs the original call.
 * The result of method_74935 is replaced by what ShouldShowAvatarNameTagEvent holds after it is
 * posted.
 */
package com.welraro.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.welraro.Welraro;
import com.welraro.mixin.events.RenderEntityNameTagEvent;
import com.welraro.mixin.events.ShouldShowAvatarNameTagEvent;
import com.welraro.mixin.extension.EntityRenderStateExtension;

import net.minecraft.class_10017;
import net.minecraft.class_10055;
import net.minecraft.class_1007;
import net.minecraft.class_11659;
import net.minecraft.class_11890;
import net.minecraft.class_12075;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_1007.class)
public abstract class AvatarRendererMixin<T extends class_1297, S extends class_10017> {

    @WrapOperation(method = "method_3926", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1007;method_4213(Lnet/minecraft/class_10055;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V"))
    public void onRenderLabel(class_1007<?> instance, class_10055 avatarRenderState, class_4587 poseStack, class_11659 submitNodeCollector, class_12075 cameraRenderState, Operation<Void> original) {
        // Only render states that implement the extension can give back their entity; any other
        // state skips the event entirely.
        if (avatarRenderState instanceof EntityRenderStateExtension extension) {
            class_1297 entity = extension.wmd$getEntity();
            if (entity instanceof class_1657 player) {
                RenderEntityNameTagEvent.Player event = new RenderEntityNameTagEvent.Player(instance, player, avatarRenderState, poseStack, submitNodeCollector, cameraRenderState);
                // method_22903 here and method_22909 after the original call bracket both the
                // event and the label. Whatever listeners do to poseStack therefore applies to the
                // label and is closed off before returning; dropping either call leaves the pair
                // unbalanced.
                poseStack.method_22903();
                Welraro.postEvent(event);
                original.call(instance, avatarRenderState, poseStack, submitNodeCollector, cameraRenderState);
                poseStack.method_22909();
                // Returning here stops the original call from running a second time at the bottom.
                return;
            }
        }
        original.call(instance, avatarRenderState, poseStack, submitNodeCollector, cameraRenderState);
    }

    /**
     * The event is built with the original result, and its isShow value becomes the method's
     * answer. Listeners can therefore force a tag on or off for a given entity and squared camera
     * distance.
     */
    @ModifyReturnValue(method = "method_74935", at = @At("RETURN"))
    private boolean welraro$showOwnNametagInThirdPerson(boolean original, class_11890 entity, double squaredDistanceToCamera) {
        ShouldShowAvatarNameTagEvent event = new ShouldShowAvatarNameTagEvent(entity, squaredDistanceToCamera, original);
        Welraro.postEvent(event);
        return event.isShow();
    }
}
