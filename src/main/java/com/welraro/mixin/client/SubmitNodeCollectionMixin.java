/*
 * Each hook builds an event from the current argument value, posts it, then reads back a return
 * value. Null means no listener supplied one, and the original value is kept.
 */
package com.welraro.mixin.client;

import com.welraro.Welraro;
import com.welraro.mixin.events.NodeSubmissionEvents;

import java.util.List;

import net.minecraft.class_11659;
import net.minecraft.class_11788;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

/**
 * Lets events replace the arguments passed to the submitted render node constructors. These
 * targets may break on Minecraft updates, but they will break loudly.
 */
@Mixin(class_11788.class)
public class SubmitNodeCollectionMixin {

  @ModifyArgs(
      method = "method_73480",
      at =
          @At(
              value = "INVOKE",
              target =
                  "Lnet/minecraft/class_11661$class_11668;<init>(Lnet/minecraft/class_4587$class_4665;Lnet/minecraft/class_811;III[ILjava/util/List;Lnet/minecraft/class_1921;Lnet/minecraft/class_10444$class_10445;)V"),
      require = 1)
  private void onSubmitItem(final Args args) {
    // Per the target descriptor, argument 5 is the int[] and argument 6 the List; the List is raw,
    // so its element type is not checked here.
    final NodeSubmissionEvents.Item event =
        new NodeSubmissionEvents.Item((int[]) args.get(5), (List) args.get(6));
    Welraro.postEvent(event);
    final NodeSubmissionEvents.Item.ReturnValues returnValues = event.getReturnValues();

    // Both arguments are replaced from the one ReturnValues object, so a listener that changes
    // only the quads must still hand back the original tint layers.
    if (returnValues != null) {
      args.set(5, returnValues.tintLayers());
      args.set(6, returnValues.quads());
    }
  }

  // Replaces the custom geometry renderer passed on to the submit call
  @ModifyArg(
      method = "method_73483",
      at =
          @At(
              value = "INVOKE",
              target =
                  "Lnet/minecraft/class_11682$class_12047;method_74813(Lnet/minecraft/class_4587;Lnet/minecraft/class_1921;Lnet/minecraft/class_11659$class_11660;)V"),
      index = 2,
      require = 1)
  private class_11659.class_11660 onSubmitCustom(
      final class_11659.class_11660 customGeometryRenderer) {
    // index = 2 selects the class_11659.class_11660 argument, the third in method_74813's
    // descriptor.
    final NodeSubmissionEvents.Custom event = new NodeSubmissionEvents.Custom(customGeometryRenderer);
    Welraro.postEvent(event);
    final class_11659.class_11660 returnValue = event.getReturnValue();

    if (returnValue != null) {
      return returnValue;
    }

    return customGeometryRenderer;
  }

  @ModifyArg(
      method = "method_73490",
      at =
          @At(
              value = "INVOKE",
              target =
                  "Lnet/minecraft/class_11661$class_11670;<init>(Lnet/minecraft/class_4587$class_4665;Lnet/minecraft/class_3879;Ljava/lang/Object;IIILnet/minecraft/class_1058;ILnet/minecraft/class_11683$class_11792;)V"),
      index = 5,
      require = 1)
  private int onSubmitModel(final int color) {
    // index = 5 counts class_4665, class_3879 and the Object as 0 to 2, so it lands on the third
    // int after the Object; if no listener sets a colour, getReturnColor stays null and color
    // passes through unchanged.
    final NodeSubmissionEvents.Model event = new NodeSubmissionEvents.Model(color);
    Welraro.postEvent(event);
    final Integer newColor = event.getReturnColor();

    if (newColor != null) {
      return newColor;
    }

    return color;
  }

  @ModifyArg(
      method = "method_73494",
      at =
          @At(
              value = "INVOKE",
              target =
                  "Lnet/minecraft/class_11661$class_11789;<init>(Lnet/minecraft/class_4587$class_4665;Lnet/minecraft/class_630;IILnet/minecraft/class_1058;ZZILnet/minecraft/class_11683$class_11792;I)V"),
      index = 7,
      require = 1)
  private int onSubmitModelPart(final int color) {
    // index = 7 counts class_4665, class_630, int, int, class_1058, boolean and boolean as 0 to 6,
    // so it lands on the int right after the two booleans.
    final NodeSubmissionEvents.ModelPart event = new NodeSubmissionEvents.ModelPart(color);
    Welraro.postEvent(event);
    final Integer newColor = event.getReturnColor();

    if (newColor != null) {
      return newColor;
    }

    return color;
  }
}
