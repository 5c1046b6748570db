/*
 * Hooks class_897 so that render states remember their source class_1297 and render and label
 * passes raise events. The HEAD hook on method_62354 stores the class_1297 into the state.
 * method_3936 and method_3926 then read it back and post a RenderEntityEvent or a
 * RenderEntityNameTagEvent. The stored value is whatever the last update wrote, so a state that
 * has never gone through method_62354 hands a null class_1297 to these events.
 * wmd$getEntityRenderDispatcher exposes the shadowed class_898 field.
 */
package com.welraro.mixin.client;

import com.welraro.Welraro;
import com.welraro.mixin.events.RenderEntityEvent;
import com.welraro.mixin.events.RenderEntityNameTagEvent;
import com.welraro.mixin.extension.EntityRenderStateExtension;
import com.welraro.mixin.extension.EntityRendererExtension;

import net.minecraft.class_10017;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_1297;
import net.minecraft.class_4587;
import net.minecraft.class_897;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_897.class)
public class EntityRendererMixin<T extends class_1297, S extends class_10017>
    implements EntityRendererExtension {

  @Shadow @Final protected class_898 field_4676;

  @Override
  public class_898 wmd$getEntityRenderDispatcher() {
    return field_4676;
  }

  @Inject(
      method = "method_3936",
      at = @At("HEAD"))
  private void onRender(
      final S entityRenderState,
      final class_4587 poseStack,
      final class_11659 submitNodeCollector,
      final class_12075 cameraRenderState,
      final CallbackInfo ci) {
    if (entityRenderState instanceof EntityRenderStateExtension e) {
      // Unlike the dispatcher hook, this posts with no Phase and does not check that wmd$getEntity
      // returned a non-null class_1297.
      Welraro.postEvent(
          new RenderEntityEvent(
              e.wmd$getEntity(),
              entityRenderState,
              poseStack,
              submitNodeCollector,
              cameraRenderState));
    }
  }

  @Inject(
      method = "method_62354",
      at = @At("HEAD"))
  public void onUpdateRenderState(
      final T entity, final S state, final float tickDelta, final CallbackInfo ci) {
    if (state instanceof EntityRenderStateExtension e) {
      // Storing at HEAD puts the link in place before any of the original update code runs.
      e.wmd$setEntity(entity);
    }
  }

  @Inject(
      method = "method_3926",
      at = @At("HEAD"))
  public void onRenderLabel(
      final S entityRenderState,
      final class_4587 poseStack,
      final class_11659 submitNodeCollector,
      final class_12075 cameraRenderState,
      final CallbackInfo ci) {
    if (entityRenderState instanceof EntityRenderStateExtension e) {
      final RenderEntityNameTagEvent event =
          new RenderEntityNameTagEvent(
              e.wmd$getEntity(),
              entityRenderState,
              poseStack,
              submitNodeCollector,
              cameraRenderState);

      // Posted at HEAD with nothing read back afterwards, so listeners can observe the label draw
      // but this hook gives them no way to skip it.
      Welraro.postEvent(event);
    }
  }
}
