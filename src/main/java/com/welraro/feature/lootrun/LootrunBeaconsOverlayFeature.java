/*
 * Draws a screen overlay for the current lootrun's beacon offers and can hide the game's own
 * beacon text displays. After the main HUD renders, each offer's camp challenge position is
 * projected to the screen, and a stack is drawn there: the challenge icon, an optional vibrant
 * icon, the marker name, the task name and an optional distance. The text-display handler works on
 * its own and cancels tracked beacon text while hideBeacon functions. Neither handler does
 * anything without a current lootrun.
 */
package com.welraro.feature.lootrun;

import com.google.gson.JsonObject;
import com.welraro.constant.WynncraftIcon;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.RenderMainHudEvent;
import com.welraro.mixin.events.TextDisplaySubmitTextEvent;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.component.FeatureBooleanConfig;
import com.welraro.persistent.config.preset.ConfigPreset;
import com.welraro.screen.config.setting.DoubleSettingBuilder;
import com.welraro.util.general.McUtils;
import com.welraro.util.render.WorldStaticRender;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.lootrun.Beacon;
import com.welraro.wynncraft.lootrun.Lootrun;
import com.welraro.wynncraft.lootrun.LootrunChallenge;
import com.welraro.wynncraft.lootrun.MarkerType;

import java.util.List;

import net.minecraft.class_10799;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_746;
import net.minecraft.class_8113;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.lang3.tuple.Triple;

public class LootrunBeaconsOverlayFeature extends Feature {
    private final Config<Boolean> distanceIndicator = createConfig("distanceIndicator", true).setDisplayName("Distance Indicator");
    /**
     * Clamped to 0.1–5.0 and stepped by 0.1. It is applied once to the matrix, so it scales the
     * icon, the text and the gaps between rows together.
     */
    private final Config<Double> overlayScale = createConfig("overlayScale", 1.0).modifyBuilder(builder -> ((DoubleSettingBuilder) builder).setDelta(0.1)).modify(field -> field.min(0.1).max(5.0)).setDisplayName("Overlay Scale");
    /**
     * Read on every text-display event, but its description warns that a change may only show
     * after a challenge or a rejoin.
     */
    public final FeatureBooleanConfig hideBeacon = this.createBoolConfig("hideBeacon", true)
            .setDisplayName("Hide Vanilla Beacons")
            .setDescription("May take a challenge or /class & rejoin to take effect after toggling");

    public LootrunBeaconsOverlayFeature() {
        super(
                "Lootrun Beacons Overlay",
                "\n§f⚠ Important Note\n§7Make sure /toggle beacon is §f§n§lON",
                false,
                ConfigCategories.LOOTRUN
        );

        addAuthors("FeatureAuthor");

        this.presetEnabledFrom(ConfigPreset.ADVANCED_PLUS);
    }

    @EventHandler(phase = Phase.POST)
    public void onRenderMainHud(RenderMainHudEvent event) {
        Lootrun lootrun = Wynncraft.lootrun.getCurrentLootrun();
        if (lootrun == null) return;
        // In each entry the outer left pair holds the marker type, and the right value is the camp
        // challenge whose coords give the world anchor. The inner pair is not read here.
        List<Pair<Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>>, LootrunChallenge.CampChallenge>> beacons = lootrun.getBeaconOffersList();
        for (Pair<Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>>, LootrunChallenge.CampChallenge> entry : beacons) {
            MarkerType marker = entry.getLeft().getLeft();
            // Converts the marker by enum name, so each MarkerType constant name must be one that
            // Beacon.BeaconType.fromName accepts.
            boolean vibrant = lootrun.isVibrant(Beacon.BeaconType.fromName(marker.name()));
            renderChallenge(event.getContext(), McUtils.getTextRenderer(), entry.getRight().getCoords(), marker, entry.getRight(), vibrant);
        }
    }

    // The game's own beacon markers are not drawn while this overlay draws them
    @EventHandler
    public void onRenderTextDisplay(TextDisplaySubmitTextEvent event) {
        Lootrun lootrun = Wynncraft.lootrun.getCurrentLootrun();
        // The lootrun is checked for null before isBeaconTracked is called on it.
        if (hideBeacon.shouldFunction() && lootrun != null && lootrun.isBeaconTracked(event.getEntity())) event.setCancelled(true);
    }

    private void renderChallenge(class_332 context, class_327 font, class_243 vec, MarkerType marker, LootrunChallenge.CampChallenge challenge, boolean vibrant) {
        // Needed for distance
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        // Returns before any matrix push, so an early exit leaves the matrix stack balanced.
        if (player == null) return;

        Triple<Float, Float, Boolean> screenCoords = WorldStaticRender.projectToPlayerView(vec);
        // The right value of the triple is the on-screen flag. When it is false, nothing is drawn
        // for this beacon.
        if (!screenCoords.getRight()) return;

        var matrices = context.method_51448();
        matrices.pushMatrix();
        matrices.translate(screenCoords.getLeft(), screenCoords.getMiddle());
        // The scale comes after the translate, so every later offset is in scaled units. At scale
        // 2, the 19-unit gap below the icon becomes 38 pixels.
        matrices.scale(overlayScale.get().floatValue());

        int textureSide = 16;

        // Gives -8, the top of a 16-unit icon centred on the anchor. Every text row reuses this y
        // and moves down with translate instead.
        float y = (float) -textureSide / 2;

        int iconStart = (int) (-textureSide / 2.0f);

        // Challenge Icon + Vibrant Icon
        context.method_25291(
                class_10799.field_56883, // pipeline
                challenge.getType().getTexture().getTexture(), // texture
                iconStart, // x
                Math.round(y), // y
                0.0f, // u
                0.0f, // v
                textureSide, // width
                textureSide, // height
                textureSide, // textureWidth
                textureSide, // textureHeight
                -1 // color

        );

        if (vibrant) {
            class_2561 vibrantText = WynncraftIcon.VIBRANT.getIconText();
            // Drawn on the icon's top row, centred on iconStart (x -8), which is the icon's left
            // edge, so it straddles that edge.
            context.method_51439(font, vibrantText, iconStart - font.method_27525(vibrantText) / 2, (int) y, -1, true);
        }

        // Marker type name(s)
        class_2561 color = marker.getCapitalized();
        // Moves down 16 + 3 = 19 units, so the name row sits 3 units below the icon. Translations
        // add up until the pop.
        matrices.translate(0, textureSide + 3);
        context.method_51439(font, color, -font.method_27525(color) / 2, Math.round(y), -1, true);

        // Task name
        class_2561 task = class_2561.method_43470(challenge.getName()).method_54663(marker.getColorInt());
        // Obscured markers get a dark underlay behind the task name.
        if (marker == MarkerType.OBSCURED) task = WynncraftFontTexts.addUnderlay(task, 0x333333);
        // Each later row moves down by the font's line height plus one unit.
        matrices.translate(0, font.field_2212 + 1);
        context.method_51439(font, task, -font.method_27525(task) / 2, Math.round(y), -1, true);

        // Distance indicator
        if (distanceIndicator.get()) {
            // The distance from the beacon to the player position is rounded to whole metres.
            class_2561 distanceText = class_2561.method_43470(Math.round(vec.method_1022(player.method_73189())) + "m");
            matrices.translate(0, font.field_2212 + 1);
            context.method_51439(font, distanceText, -font.method_27525(distanceText) / 2, Math.round(y), -1, true);
        }

        // Restores the matrix so later HUD drawing is not shifted or scaled by this beacon.
        matrices.popMatrix();
    }
}
