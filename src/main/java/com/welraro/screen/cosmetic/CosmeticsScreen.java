/*
 * A selection screen listing the registered cosmetic types, where picking one displays the widget
 * that type builds for this screen. The types live in a static list filled once when the class
 * loads, so every screen instance lists the same objects. Each type is a listener component that
 * turns a VisionSettingSyncEvent into a call to its own onSync with the event's settings data.
 * Building the screen calls forceUpdate on the vision settings service.
 */
package com.welraro.screen.cosmetic;

import com.welraro.constant.Constants;
import com.welraro.core.ListenerComponent;
import com.welraro.core.event.EventHandler;
import com.welraro.screen.DisplaySelectionScreen;
import com.welraro.screen.SimpleSelectionScreen;
import com.welraro.screen.cosmetic.cosmetics.TitleCosmetic;
import com.welraro.service.Services;
import com.welraro.service.vision.event.VisionSettingSyncEvent;
import com.welraro.service.vision.setting.VisionSettings;
import com.welraro.util.text.render.HybridTextLine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_339;

import org.jspecify.annotations.Nullable;

public class CosmeticsScreen extends DisplaySelectionScreen<CosmeticsScreen.CosmeticType> {
    /**
     * Shared by all instances and filled by the static block below.
     */
    private static final List<CosmeticType> cosmetics = new ArrayList<>();

    // Register cosmetics
    static {
        cosmetics.add(new TitleCosmetic());
    }

    public CosmeticsScreen() {
        // Opens the screen with no type preselected.
        this(null);
    }

    public CosmeticsScreen(@Nullable CosmeticType type) {
        super(
                HybridTextLine.newLine().addTexture(Constants.Texture.WELRARO).addSpace().addText("Welraro Cosmetics"),
                type
        );

        Services.vision.settings.forceUpdate();
    }

    @Override
    protected void onInit() { }

    @Override
    protected class_339 makeDisplay(CosmeticType type, int x, int y, int width, int height) {
        return type.makeWidget(x, y, width, height, this);
    }

    @Override
    protected Collection<SimpleSelectionScreen<CosmeticType>.Selectable> getSelectables() {
        // Builds fresh Selectable wrappers on each call, in registration order, labelled with each
        // type's name.
        return cosmetics.stream().map(c -> new Selectable(c, c.getName())).toList();
    }

    public static abstract class CosmeticType extends ListenerComponent {
        protected abstract class_2561 getName();
        protected abstract class_339 makeWidget(int x, int y, int width, int height, CosmeticsScreen screen);

        protected abstract void onSync(VisionSettings.Data settings);

        @EventHandler
        public void onSync(VisionSettingSyncEvent event) {
            onSync(event.getSettings());
        }
    }
}
