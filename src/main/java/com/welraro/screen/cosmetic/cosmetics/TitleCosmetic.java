/*
 * Builds the cosmetics-screen panel that lists the player's titles from the last settings sync as
 * clickable tiles, and lets the player equip or unequip one. makeWidget records the screen and
 * fills titleWidgets. onSync then compares the title codes on screen with the synced ones: it
 * refreshes tooltips when they match and asks the recorded screen to rebuild when they differ. A
 * click sends the new selection to the service, patches the local synced copy, then refreshes
 * every tooltip. Closing the container empties the tile list and drops the screen, so later syncs
 * do nothing.
 */
package com.welraro.screen.cosmetic.cosmetics;

import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.screen.cosmetic.CosmeticsScreen;
import com.welraro.screen.widget.RelativeContainerWidget;
import com.welraro.service.Services;
import com.welraro.service.vision.setting.Setting;
import com.welraro.service.vision.setting.VisionSettings;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.TextBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.class_10799;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;
import net.minecraft.class_7919;

import org.jspecify.annotations.Nullable;

public class TitleCosmetic extends CosmeticsScreen.CosmeticType {
    /**
     * Tiles from the latest build that found titles; onSync reads their codes to detect a change
     * in the owned titles.
     */
    private List<TitleSelectionWidget> titleWidgets = new ArrayList<>();
    /**
     * Screen from the latest makeWidget call, kept so onSync can ask it to rebuild; null once the
     * container closes.
     */
    private @Nullable CosmeticsScreen lastScreen;

    @Override
    protected class_2561 getName() {
        return class_2561.method_43470("Player Title").method_54663(ColorInteger.DARK_PURPLE);
    }

    @Override
    protected class_339 makeWidget(int x, int y, int width, int height, CosmeticsScreen screen) {
        lastScreen = screen;

        return new RelativeContainerWidget(screen, McUtils.getMinecraft(), x, y, width, height, class_2561.method_43473()) {
            {
                Builder builder = builder();

                builder.addCenteredText(TitleCosmetic.this.getName());
                builder.space(4);
                builder.addCenteredText(class_2561.method_43470("""
                        Player titles are cosmetic tags displayed beneath nametags. They can be toggled under 'Player Nametag' in the config.
                        You can enable 'Show Self Nametag' in config \u279c 'Player Nametag' to see your own nametag and title in third-person.
                        Changes may take up to 2 minutes before they are visible to all players.""")
                        .method_54663(ColorInteger.GRAY));

                builder.space(8);

                // getLastSync may be null before any sync; the empty list then shows the "no
                // titles" message.
                VisionSettings.@Nullable Data settings = Services.vision.settings.getLastSync();
                List<VisionSettings.PlayerTitle> titles = settings != null ? settings.getTitles() : List.of();

                if (titles.isEmpty()) {
                    builder.addCenteredText(class_2561.method_43470("You do not own any titles..."));
                } else {
                    List<TitleSelectionWidget> ws = new ArrayList<>();

                    for (VisionSettings.PlayerTitle title : titles) {
                        ws.add(new TitleSelectionWidget(title));
                    }

                    // The field is replaced only here, so tooltip refreshes and sync comparisons
                    // act on the tiles currently shown.
                    titleWidgets = ws;

                    builder.formatWidgets(ws, 20, 5, 20);
                }
            }

            @Override
            public void close() throws Exception {
                super.close();

                // Clearing the list and the screen reference turns later onSync and updateTooltips
                // calls into no-ops for this closed panel.
                titleWidgets.clear();
                lastScreen = null;
            }
        };
    }

    @Override
    protected void onSync(VisionSettings.Data settings) {
        // Codes are compared as sets, so order and duplicates are ignored; for example, on-screen
        // {A, B} against synced {B, A} only refreshes tooltips, while synced {A, B, C} triggers a
        // rebuild.
        if (
                titleWidgets.stream().map(w -> w.title.getCode()).collect(Collectors.toSet()).equals(
                        settings.getTitles().stream().map(VisionSettings.PlayerTitle::getCode).collect(Collectors.toSet())
                )
        ) {
            updateTooltips();
        } else { // There is a diff between the current titles and those that the server knows of, rebuild the display to merge them together
            // Read into a local so the null check and the call use the same reference.
            CosmeticsScreen lastScreen = this.lastScreen;
            if (lastScreen != null) {
                lastScreen.rebuildDisplay();
            }
        }
    }

    private void toggle(VisionSettings.PlayerTitle title) {
        // When disconnected, nothing is sent and the local copy stays unchanged.
        if (!Services.vision.isConnected()) {
            McUtils.sendError("Cannot toggle: Not connected!");
            return;
        }

        // Clicking the equipped title sends "none" to unequip it; any other title sends its code.
        Services.vision.settings.updateSetting(Setting.SELECTED_TITLE, isEquipped(title) ? "none" : title.getCode());

        // Patch the client-side copy of the setting, for an instant update
        VisionSettings.@Nullable Data settings = Services.vision.settings.getLastSync();
        if (settings != null) {
            // isEquipped is evaluated again before the local copy changes, so it matches the value
            // just sent. Unequipping stores null, and equipping stores the title.
            settings.setSelectedTitle(isEquipped(title) ? null : title);
        }

        // Every tile's tooltip text depends on the selection, so all tiles are refreshed, not just
        // this one.
        updateTooltips();
    }

    private void updateTooltips() {
        for (TitleSelectionWidget w : titleWidgets) {
            w.updateTooltip();
        }
    }

    protected boolean isEquipped(VisionSettings.PlayerTitle title) {
        VisionSettings.@Nullable Data settings = Services.vision.settings.getLastSync();
        if (settings == null) return false;

        // False when nothing is selected or another title is selected.
        return title.equals(settings.getSelectedTitle());
    }

    public class TitleSelectionWidget extends class_339 {
        private final VisionSettings.PlayerTitle title;

        public TitleSelectionWidget(VisionSettings.PlayerTitle title) {
            // A fixed 140x80 tile whose message is the title text in its own colour and bold. The
            // 0,0 position is overwritten by the container's layout.
            super(0, 0, 140, 80, class_2561.method_43470(title.getText()).method_27694(s -> s.method_36139(title.getColor()).method_10982(true)));

            this.title = title;

            // Built at construction so the tooltip shows the current state before any click or
            // sync.
            updateTooltip();
        }

        protected boolean isEquipped() {
            return TitleCosmetic.this.isEquipped(this.title);
        }

        @Override
        protected void method_48579(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
            boolean equipped = isEquipped();

            // The frame fill is green when equipped, white on hover, and gray otherwise, all at
            // alpha 176.
            guiGraphics.method_73198(
                    method_46426(),
                    method_46427(),
                    method_25368(),
                    method_25364(),
                    ColorUtils.addAlpha(equipped ? ColorInteger.GREEN : method_49606() ? ColorInteger.WHITE : ColorInteger.GRAY, 176)
            );

            int center = method_46426() + method_25368() / 2;

            // RED_BLACK titles use dark red for the glow; every glow has alpha 48.
            int bgColor = ColorUtils.addAlpha(title.getColor() == ColorInteger.RED_BLACK ? ColorInteger.DARK_RED : title.getColor(), 48);

            // The glow covers 90% of each side; a 140x80 tile gives 126x72, offset (80 - 72) / 2 =
            // 4 from the top.
            int circleH = (int) (method_25364() * 0.9F);
            int circleW = (int) (method_25368() * 0.9F);

            guiGraphics.method_25291(
                    class_10799.field_56883,
                    Constants.Texture.CIRCLE_SHADE,

                    center - circleW / 2,
                    method_46427() + (method_25364() - circleH) / 2,
                    0.0F,
                    0.0F,

                    circleW,
                    circleH,

                    circleW,
                    circleH,

                    bgColor
            );

            // 9 is the font's line height
            guiGraphics.method_27534(
                    McUtils.getMinecraft().field_1772,
                    method_25369(),
                    center,
                    method_46427() + (method_25364() - 9) / 2,
                    -1
            );

            // An owned title shows EQUIPPED or EQUIP; a title not owned always shows LOCKED.
            class_2561 bottom = title.isUnlocked() ?
                    (equipped ?
                            class_2561.method_43470("EQUIPPED").method_54663(ColorInteger.GREEN) :
                            class_2561.method_43470("EQUIP").method_54663(ColorInteger.YELLOW)
                    ) : class_2561.method_43470("LOCKED").method_54663(ColorInteger.RED);

            guiGraphics.method_27534(
                    McUtils.getMinecraft().field_1772,
                    bottom,
                    center,
                    method_46427() + method_25364() - 15,
                    -1
            );
        }

        @Override
        public void method_25348(class_11909 event, boolean doubleClick) {
            // Every click toggles, including double-clicks, and toggle itself doesn't check
            // isUnlocked.
            toggle(title);
        }

        protected void updateTooltip() {
            TextBlock block = new TextBlock();

            block.addLine(method_25369());
            block.addLine(class_2561.method_43470(title.getDescription()).method_54663(ColorInteger.DARK_GRAY));

            class_2561 text = title.isUnlocked() ?
                    (isEquipped() ?
                            class_2561.method_43470("Click to unequip this title").method_54663(ColorInteger.YELLOW) :
                            class_2561.method_43470("Click to equip this title").method_54663(ColorInteger.GREEN)
                    ) : class_2561.method_43470("You do not own this title").method_54663(ColorInteger.RED);

            block.addLine(text);

            // The tooltip has three lines: the styled name, the description in dark gray, and the
            // action hint.
            method_47400(class_7919.method_47407(block.toText()));
        }

        @Override
        protected void method_47399(class_6382 narrationElementOutput) { }
    }
}
