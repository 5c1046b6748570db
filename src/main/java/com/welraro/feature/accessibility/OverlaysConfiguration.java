/*
 * Builds the overlay configuration page: an "Open Menu" button that opens OverlayManagementScreen,
 * a font-style setting, a title, and then one entry per overlay config. The overlay entries are
 * added by onInitialized. Changing the font triggers a rebuild of the overlay renderer
 * constructors. Each OverlayFont value carries a supplier for a sample TextBlock. That sample is
 * only built once FinishLoadingResourcesEvent fires, so getTextDescription returns null before
 * then.
 */
package com.welraro.feature.accessibility;

import com.welraro.Welraro;
import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Configuration;
import com.welraro.mixin.events.FinishLoadingResourcesEvent;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.component.ConfigSettingImpl;
import com.welraro.persistent.config.component.VolatileConfigSetting;
import com.welraro.screen.config.OverlayManagementScreen;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynncraftFontTexts;

import java.util.Comparator;
import java.util.function.Supplier;

import net.minecraft.class_2561;

public class OverlaysConfiguration extends Configuration {

    public final FixedValueConfig<OverlayFont> overlayFont;

    public OverlaysConfiguration() {
        super("Overlays Configuration", "Find all available overlays and modify them to your liking", ConfigCategories.UNCATEGORIZED);

        createTextButton(class_2561.method_30163("Open Menu"), ColorUtils.colorGradient(ColorInteger.AQUA, ColorInteger.WHITE, 0.5), ColorInteger.AQUA, button -> McUtils.setScreen(new OverlayManagementScreen()))
            .setDisplayName("Overlay Management").setDescription("Select and configure overlays");
        // Defaults to FANCY. The callback runs after each successful set, not on failed ones.
        overlayFont = createFixedValueConfig("overlayFont", OverlayFont.FANCY)
            .setDisplayName("Overlay Font Style").setDescription("Change what style text on applicable overlays should be")
            .modify(m -> m.onSuccessfulSet((v, p) -> OverlayConfig.OverlayRenderer.reloadOverlayConstructors()));
        createTitle("Overlays");
        // Registration is needed for onResourcesLoaded to receive FinishLoadingResourcesEvent.
        Welraro.EVENT_BUS.register(this);
    }

    @EventHandler(phase = Phase.POST)
    public void onResourcesLoaded(FinishLoadingResourcesEvent event) {
        for (OverlayFont v : OverlayFont.values()) {
            // Runs on every resource load, so each sample is rebuilt from its supplier rather than
            // kept from an earlier load.
            v.textDescription = v.descriptionConstructor.get();
        }
    }

    @Override
    protected void onInitialized() {
        // Removes everything except overlayFont and VolatileConfigSetting instances before
        // re-adding the overlays. A second initialization therefore replaces the overlay entries
        // instead of appending duplicates.
        clearSettingsIf(s -> s != overlayFont && !(s instanceof VolatileConfigSetting));
        // Entries appear in display-name order, whatever order getOverlays returns them in.
        OverlayConfig.getOverlays().stream().sorted(Comparator.comparing(ConfigSettingImpl::getDisplayName))
            .forEach(this::addSetting);
    }

    @Override
    protected boolean isWrapperFeature() {
        return true;
    }

    public static OverlayFont getFontStyle() {
        // Depends on the registered OverlaysConfiguration instance and returns its current font,
        // which is FANCY unless changed.
        return Configuration.getInstance(OverlaysConfiguration.class).overlayFont.get();
    }

    public enum OverlayFont implements FixedValueConfig.FixedValueEnum<OverlayFont> {
        /**
         * The four samples share one shape: each line starts with a 10-wide offset char, then a
         * header, a body line and a trailing empty line. DEFAULT uses section-sign formatting
         * codes. WYNNCRAFT uses the five font with a bold header. FANCY and NEW_WYNN use a banner
         * header with RIBBON and BOX ends respectively, and NEW_WYNN also writes its body in the
         * wynn font.
         */
        DEFAULT("Default", () -> new TextBlock()
            .addLine(class_2561.method_43473().method_10852(WynncraftFontTexts.getOffsetChar(10)).method_27693("\u00a77\u00a7lExample Header"))
            .addLine(class_2561.method_43473().method_10852(WynncraftFontTexts.getOffsetChar(10)).method_27693("\u00a78Example Text"))
            .addLine(class_2561.method_43473())
        ),
        WYNNCRAFT("Wynncraft", () -> new TextBlock()
            .addLine(class_2561.method_43473().method_10852(WynncraftFontTexts.getOffsetChar(10)).method_10852(WynncraftFontTexts.translateToFiveFont("Example Header", ColorInteger.GRAY)).method_27694(style -> style.method_10982(true)))
            .addLine(class_2561.method_43473().method_10852(WynncraftFontTexts.getOffsetChar(10)).method_10852(WynncraftFontTexts.translateToFiveFont("Example Text", ColorInteger.DARK_GRAY)))
            .addLine(class_2561.method_43473())
        ),
        FANCY("Fancy Wynncraft", () -> new TextBlock()
            .addLine(class_2561.method_43473().method_10852(WynncraftFontTexts.getOffsetChar(10)).method_10852(WynncraftFontTexts.makeWynncraftBanner("Example Header", ColorInteger.GRAY, ColorInteger.BLACK, WynncraftFontTexts.BannerEnds.RIBBON)))
            .addLine(class_2561.method_43473().method_10852(WynncraftFontTexts.getOffsetChar(10)).method_10852(WynncraftFontTexts.translateToFiveFont("Example Text", ColorInteger.DARK_GRAY)))
            .addLine(class_2561.method_43473())
        ),
        NEW_WYNN("New Wynncraft", () -> new TextBlock()
            .addLine(class_2561.method_43473().method_10852(WynncraftFontTexts.getOffsetChar(10)).method_10852(WynncraftFontTexts.makeWynncraftBanner("Example Header", ColorInteger.GRAY, ColorInteger.BLACK, WynncraftFontTexts.BannerEnds.BOX)))
            .addLine(class_2561.method_43473().method_10852(WynncraftFontTexts.getOffsetChar(10)).method_10852(WynncraftFontTexts.translateToWynnFont("Example Text", ColorInteger.DARK_GRAY)))
            .addLine(class_2561.method_43473())
        );

        private final String name;
        private final Supplier<TextBlock> descriptionConstructor;
        /**
         * This field is not final, and the enum constants are shared. It is null until
         * onResourcesLoaded assigns it.
         */
        private TextBlock textDescription;
        OverlayFont(String name, Supplier<TextBlock> descriptionConstructor) {
            this.name = name;
            this.descriptionConstructor = descriptionConstructor;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public TextBlock getTextDescription() {
            return textDescription;
        }
    }

}
