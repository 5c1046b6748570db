/*
 * Builds styled header and body text for overlays, choosing a rendering from the font style that
 * OverlaysConfiguration reports at each call. The public header builder first checks the overlay's
 * header flag, then delegates to the private builder with ribbon ends. Body text uses the same
 * style switch but never bolds or makes a banner. Each result is a new empty text with the styled
 * piece appended, so a style with no case yields empty text.
 */
package com.welraro.util.text;

import com.welraro.feature.accessibility.OverlaysConfiguration;
import com.welraro.persistent.config.OverlayConfig;

import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.jspecify.annotations.Nullable;

public class OverlayTexts {
    /**
     * FANCY uses the ends the caller passes, while NEW_WYNN always uses box ends; fancyColor only
     * matters for these two banner styles.
     */
    private static class_5250 makeOverlayHeader(String text, int normalColor, int fancyColor, WynncraftFontTexts.BannerEnds fancyEnds) {
        class_5250 value = class_2561.method_43473();
        switch (OverlaysConfiguration.getFontStyle()) {
            case DEFAULT -> value.method_10852(class_2561.method_43470(text)
                    .method_54663(normalColor).method_27694(style -> style.method_10982(true)));
            case WYNNCRAFT -> value.method_10852(WynncraftFontTexts.translateToFiveFont(text,normalColor)
                    .method_27694(style -> style.method_10982(true)));
            case FANCY -> value.method_10852(WynncraftFontTexts.makeWynncraftBanner(text,normalColor,fancyColor,fancyEnds));
            case NEW_WYNN -> value.method_10852(WynncraftFontTexts.makeWynncraftBanner(text,normalColor,fancyColor, WynncraftFontTexts.BannerEnds.BOX));
        }
        return value;
    }

    public static Optional<class_5250> makeOverlayHeader(@Nullable OverlayConfig config, String text, int normalColor, int fancyColor) {
        // A null config counts as showing the header, so an empty Optional only comes from a
        // config whose header flag is off.
        if(config != null&&!config.isShowHeader()) return Optional.empty();
        return Optional.of(makeOverlayHeader(text,normalColor,fancyColor, WynncraftFontTexts.BannerEnds.RIBBON));
    }

    public static class_5250 makeOverlayText(String text, int normalColor) {
        class_5250 value = class_2561.method_43473();
        switch (OverlaysConfiguration.getFontStyle()) {
            case DEFAULT -> value.method_10852(class_2561.method_43470(text).method_54663(normalColor));
            // FANCY shares the WYNNCRAFT five-font body text, because only headers get banners.
            case WYNNCRAFT, FANCY -> value.method_10852(WynncraftFontTexts.translateToFiveFont(text,normalColor));
            case NEW_WYNN -> value.method_10852(WynncraftFontTexts.translateToWynnFont(text,normalColor));
        }
        return value;
    }

}
