/*
 * Hooks method_72976 of class_898 so that each submit posts an EntityDispatcherSubmitEvent, but
 * only when the render state carries a class_1297 (stored by EntityRendererMixin's render-state
 * update hook). The PRE phase is posted at entry and the POST phase at return. After the PRE post,
 * a class_1297 whose wmd$shouldRender flag is false has the whole submit cancelled. States without
 * a stored class_1297 pass through untouched and post nothing.
 */
package com.welraro.mixin.client;

import com.welraro.Welraro;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.EntityDispatcherSubmitEvent;
import com.welraro.mixin.extension.EntityExtension;
import com.welraro.mixin.extension.EntityRenderStateExtension;

import net.minecraft.class_10017;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_1297;
import net.minecraft.class_4587;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_898.class)
public class EntityRenderDispatcherMixin {

  @Inject(
      method = "method_72976",
      at = @At("HEAD"),
      cancellable = true)
  private <S extends class_10017> void onSubmitRenderNodePre(
      S renderState,
      class_12075 camera,
      double cameraX,
      double cameraY,
      double cameraZ,
      class_4587 poseStack,
      class_11659 submitNodeCollector,
      CallbackInfo ci) {
    // Post the event for the entity attached to the state; skip rendering if it is hidden
    if (renderState instanceof EntityRenderStateExtension ex
        && ex.wmd$getEntity() instanceof class_1297 en) {
      // The PRE event is posted before the flag is read, so a PRE listener can call wmd$setRender
      // and have it apply to this same submit.
      Welraro.postEvent(
          new EntityDispatcherSubmitEvent(
              en,
              renderState,
              camera,
              cameraX,
              cameraY,
              cameraZ,
              poseStack,
              submitNodeCollector),
          Phase.PRE);

      if (en instanceof EntityExtension eex) {
        if (!eex.wmd$shouldRender()) {
          // Nothing here resets the flag, so a class_1297 stays hidden on every later submit until
          // something sets it back to true.
          ci.cancel();
        }
      }
    }
  }

  @Inject(
      method = "method_72976",
      at = @At("RETURN"))
  private <S extends class_10017> void onSubmitRenderNodePost(
      S renderState,
      class_12075 camera,
      double cameraX,
      double cameraY,
      double cameraZ,
      class_4587 poseStack,
      class_11659 submitNodeCollector,
      CallbackInfo ci) {
    // The checks match the PRE hook, but a fresh event object is built, so fields a PRE listener
    // changed on its own event are not seen by POST listeners.
    if (renderState instanceof EntityRenderStateExtension ex
        && ex.wmd$getEntity() instanceof class_1297 en) {
      Welraro.postEvent(
          new EntityDispatcherSubmitEvent(
              en,
              renderState,
              camera,
              cameraX,
              cameraY,
              cameraZ,
              poseStack,
              submitNodeCollector),
          Phase.POST);
    }
  }
}
