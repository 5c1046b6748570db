/*
 * Turns each method_1598 call on class_312 into a MouseEvents.Scroll event, so a listener can veto
 * it before the original method runs. The two inputs become scroll amounts through two option
 * values, and the two stored position fields are rescaled by ratios of window values. If any
 * listener cancels the event, the original method body is skipped.
 */
package com.welraro.mixin.client;

import com.welraro.Welraro;
import com.welraro.mixin.events.MouseEvents;

import net.minecraft.class_310;
import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = class_312.class, priority = Integer.MIN_VALUE)
public class MouseHandlerMixin {

  @Final @Shadow private class_310 field_1779;
  @Shadow private double field_1795;
  @Shadow private double field_1794;

  @Inject(
      method = "method_1598",
      at = @At("HEAD"),
      cancellable = true)
  public void onMouseScroll(
      final long window,
      final double horizontal,
      final double vertical,
      final CallbackInfo ci) {
    // Calculate scroll amount
    final boolean discreteScroll = this.field_1779.field_1690.method_42439().method_41753();
    final double scrollSensitivity =
        this.field_1779.field_1690.method_41806().method_41753();
    // In discrete mode only the sign of each input survives: horizontal 2.7 with sensitivity 1.5
    // gives 1.5, while continuous mode gives 4.05.
    final double scrollX = (discreteScroll ? Math.signum(horizontal) : horizontal) * scrollSensitivity;
    final double scrollY = (discreteScroll ? Math.signum(vertical) : vertical) * scrollSensitivity;

    // Get x,y coordinates
    final double scaledX =
        this.field_1795 * this.field_1779.method_22683().method_4486()
            / this.field_1779.method_22683().method_4480();
    // Each stored value is multiplied by one window value and divided by another, e.g. 800 × 960 /
    // 1920 gives 400.
    final double scaledY =
        this.field_1794 * this.field_1779.method_22683().method_4502()
            / this.field_1779.method_22683().method_4507();

    final MouseEvents.Scroll event = new MouseEvents.Scroll(scaledX, scaledY, scrollX, scrollY);

    Welraro.postEvent(event);

    // The check comes after posting, so every listener sees the event before the original handling
    // is stopped.
    if (event.isCancelled()) {
      ci.cancel();
    }
  }
}
