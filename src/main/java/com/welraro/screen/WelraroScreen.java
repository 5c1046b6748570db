/*
 * Main menu that stacks one centered button for each entry in ENTRIES. Clicking a button builds a
 * fresh screen from that entry's supplier and shows it, first calling exitOnClose() when the
 * target is a BaseScreen. A return button and a version marker are added after the menu buttons.
 */
package com.welraro.screen;

import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.screen.cosmetic.CosmeticsScreen;
import com.welraro.screen.leaderboard.VisionLeaderboardScreen;
import com.welraro.screen.lootpool.LootPoolScreen;
import com.welraro.screen.statistic.StatisticScreen;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.render.HybridTextLine;
import com.welraro.wynncraft.abilitytree.tree.screen.AbilityLoadoutsScreen;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public class WelraroScreen extends BaseScreen {

    private static final int BUTTON_WIDTH = 200;
    private static final int BUTTON_HEIGHT = 25;
    private static final int BUTTON_SPACING = 5;

    /**
     * List order is the top-to-bottom button order, and each supplier is called on every click, so
     * each click opens a new screen instance.
     */
    private static final List<MenuEntry> ENTRIES = List.of(
            new MenuEntry("Configuration", ConfigScreen::new),
            new MenuEntry("Statistics", StatisticScreen::new),
            new MenuEntry("Ability Loadouts", AbilityLoadoutsScreen::new),
            new MenuEntry("Loot Pools", LootPoolScreen::new),
            new MenuEntry("Cosmetics", CosmeticsScreen::new),
            new MenuEntry("Leaderboards", VisionLeaderboardScreen::new)
    );

    private record MenuEntry(String label, Supplier<class_437> screen) {}

    public WelraroScreen() {
        customTitle = HybridTextLine.newLine()
                .addTexture(Constants.Texture.WELRARO)
                .addSpace()
                .addText("Welraro");
    }

    @Override
    protected void method_25426() {
        // The stack height counts gaps only between buttons: 6 entries give 6*25 + 5*5 = 175, so a
        // 375-high screen gives startY = (375-175)/2 = 100, and a 600-wide screen gives startX =
        // (600-200)/2 = 200.
        int totalHeight = ENTRIES.size() * BUTTON_HEIGHT + (ENTRIES.size() - 1) * BUTTON_SPACING;
        int startY = (this.field_22790 - totalHeight) / 2;
        int startX = (this.field_22789 - BUTTON_WIDTH) / 2;

        for (int i = 0; i < ENTRIES.size(); i++) {
            MenuEntry entry = ENTRIES.get(i);
            // Rows step by button height plus spacing, which is 30 pixels, so row i starts at
            // startY + 30*i.
            int y = startY + i * (BUTTON_HEIGHT + BUTTON_SPACING);
            TextButtonWidget button = new TextButtonWidget(
                    BUTTON_WIDTH, BUTTON_HEIGHT,
                    class_2561.method_43470(entry.label),
                    ColorInteger.WHITE, ColorInteger.YELLOW,
                    btn -> openScreen(entry.screen.get())
            ).setUseBackground(true).setUseBorder(true);
            button.method_48229(startX, y);
            this.method_37063(button);
        }

        addReturnButton();
        addVersionMarker();
    }

    private void openScreen(class_437 screen) {
        // Targets that are not a BaseScreen are shown without the exitOnClose() call.
        if (screen instanceof BaseScreen bs) {
            bs.exitOnClose();
        }
        McUtils.setScreen(screen);
    }
}
