/*
 * Lets listeners redirect a glyph lookup to another code point: at the start of each method_72731
 * call on class_327, a FontGetGlyphEvent is posted with the code point and style. If a listener
 * supplied a provider, the lookup is re-run with the provider's code point and its result replaces
 * the original.
 */
package com.welraro.mixin.client;

import com.welraro.Welraro;
import com.welraro.mixin.events.FontGetGlyphEvent;
import com.welraro.service.resource.font.TextureFontService;

import net.minecraft.class_11768;
import net.minecraft.class_2583;
import net.minecraft.class_327;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_327.class)
public abstract class FontMixin {

  @Shadow
  abstract class_11768 method_72731(int codePoint, class_2583 style);

  /**
   * This mixin enables the {@link FontGetGlyphEvent} which allows you to redirect certain
   * codepoints. Make sure that the provider does **NOT** redirect a codepoint to itself.
   */
  @Inject(
      method = "method_72731",
      at = @At("HEAD"),
      cancellable = true)
  private void onGetGlyph(int codePoint, class_2583 style, CallbackInfoReturnable<class_11768> cir) {
    FontGetGlyphEvent event = new FontGetGlyphEvent(codePoint, style);
    Welraro.postEvent(event);

    // A null provider means no listener redirected this code point, so the original method body
    // runs unchanged.
    TextureFontService.CodePointProvider provider = event.getProvider();
    if (provider != null) {
      int redirectedCodePoint = provider.get();
      // Redirecting to the same code point would re-enter this injection with identical input, so
      // it is only logged and the normal lookup proceeds.
      if (redirectedCodePoint == codePoint) {
        Welraro.LOGGER.warn("Received same codepoint ({}) as redirection!", codePoint);
      } else {
        // The nested call passes through this injection again, so the new code point can be
        // redirected in turn; setting the return value also skips the original body.
        cir.setReturnValue(method_72731(provider.get(), style));
      }
    }
  }
}
