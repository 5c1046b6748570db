/*
 * Button drawn from a plain texture and a highlighted texture according to its style. In REPLACE
 * the texture swaps while method_25370 is true. In FADE the plain texture is always drawn, and the
 * highlighted one is drawn over it with an alpha from a FadeCalculator scaled by fadeMaximum. The
 * chainable setters choose the style, the fade ceiling and whether drawing goes through the
 * untinted method_25290 call.
 */
package com.welraro.screen.widget;

import com.welraro.util.math.FadeCalculator;
import com.welraro.util.text.ColorUtils;

import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;

public class CustomButtonWidget extends class_4185 {

    /**
     * The short constructor passes the same texture for both, so REPLACE then shows no visible
     * change on highlight.
     */
    protected final class_2960 TEXTURE, HIGHLIGHTED_TEXTURE;
    protected Style style = Style.REPLACE;
    protected float fadeMaximum = 0.3f;
    protected FadeCalculator fade = new FadeCalculator(10f);
    /**
     * All bits set (0xFFFFFFFF). It is the tint in the non-GUI branch and the base colour whose
     * alpha renderFade replaces.
     */
    protected int color = -1;
    protected boolean guiTexture = false;

    public CustomButtonWidget(class_2960 texture, int width, int height, class_4241 onPress) {
        this(texture, texture, width, height, class_2561.method_43473(), onPress);
    }

    public CustomButtonWidget(class_2960 texture, class_2960 highlightedTexture, int width, int height, class_2561 text, class_4241 onPress) {
        super(0, 0, width, height, text, onPress, field_40754);
        this.TEXTURE = texture;
        this.HIGHLIGHTED_TEXTURE = highlightedTexture;
    }

    @Override
    protected void method_75752(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        switch (style) {
            case REPLACE:
                renderNormal(guiGraphics, method_25370());
                break;
            case FADE:
                renderFade(guiGraphics, partialTick);
                break;
        }
    }

    protected void renderNormal(class_332 context, boolean highlight) {
        class_2960 texture = highlight ? HIGHLIGHTED_TEXTURE : TEXTURE;
        // The GUI-texture branch takes no colour argument, so color only affects the other branch.
        if(guiTexture) {
            context.method_25290(class_10799.field_56883,
                    texture,
                    method_46426(), method_46427(), 0, 0,
                    method_25368(), method_25364(), method_25368(), method_25364());
        } else {
            context.method_25291(class_10799.field_56883,
                    texture,
                    method_46426(), method_46427(), 0, 0,
                    method_25368(), method_25364(), method_25368(), method_25364(),
                    color
            );
        }
    }

    protected void renderFade(class_332 context, float partial) {
        renderNormal(context, false);
        // Alpha example: fadeMaximum 0.3 and a fade percent of 0.5 give (int)(255 * 0.3 * 0.5) =
        // 38. With the defaults, the overlay's alpha can reach at most (int)76.5 = 76.
        context.method_25291(class_10799.field_56883,
                HIGHLIGHTED_TEXTURE,
                method_46426(), method_46427(), 0, 0,
                method_25368(), method_25364(), method_25368(), method_25364(),
                ColorUtils.replaceAlpha(color, (int) (255 * fadeMaximum * fade.getPercent(method_25370(), partial)))
        );
    }

    public enum Style {
        REPLACE, FADE
    }

    public CustomButtonWidget setStyle(Style style) {
        this.style = style; return this;
    }

    public CustomButtonWidget setFadeMaximum(float fadeMaximum) {
        this.fadeMaximum = fadeMaximum; return this;
    }

    public CustomButtonWidget setGuiTexture(boolean guiTexture) {
        this.guiTexture = guiTexture; return this;
    }
}
