/*
 * Drives two mount overlays, one for general info and one for stats, plus two toggles for
 * following the held mount and showing it while dismounted. register(), called from the
 * constructor, installs display functions. These return empty unless the player is mounted (or the
 * dismounted toggle is on) and the feature should function; otherwise they build a TextBlock from
 * the mount chosen by getMountToDisplay. Sample builders with fixed values feed the overlay
 * preview. Every stat line passes through the overloads of makeStatLine and ends in the
 * four-argument BoundedValue form.
 */
package com.welraro.feature.uncategorized;

import com.welraro.constant.ColorInteger;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.component.FeatureBooleanConfig;
import com.welraro.persistent.config.component.Overlay;
import com.welraro.persistent.config.preset.ConfigPreset;
import com.welraro.util.math.BoundedValue;
import com.welraro.util.text.OverlayTexts;
import com.welraro.util.text.RenderNodeBlock;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.mount.Mount;
import com.welraro.wynncraft.mount.MountStat;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_2561;

public class MountOverlaysFeature extends Feature {

    public MountOverlaysFeature() {
        super("Mount Overlays",
                "Info and Statistics Overlays that display while riding a mount",
                false,
                ConfigCategories.UNCATEGORIZED
        );
        addAuthors("ExampleAuthorB");
        // The ADVANCED preset is named as the one this feature is enabled from.
        presetEnabledFrom(ConfigPreset.ADVANCED);

        // Java runs the field initializers before the rest of the constructor body, so both
        // overlay configs and toggles already exist when register() uses them.
        this.register();
    }

    // Mount Info

    public final OverlayConfig mountInfoOverlay = this.createOverlayConfig("mountInfoOverlay", true, 0.5, 0.05, 1.0,
            OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.START, OverlayConfig.Alignment.CENTER)
            .setSampleOverlayConstructor(this::sampleInfoOverlay)
            .setDisplayName("Mount Info Overlay")
            .setDescription("General information about your mount, and its current energy");

    // Mount Stats

    public final OverlayConfig mountStatsOverlay = this.createOverlayConfig("mountStatsOverlay", true, 0.5, 0.15, 1.0,
                    OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.START, OverlayConfig.Alignment.CENTER)
            .setSampleOverlayConstructor(this::sampleStatsOverlay)
            .setDisplayName("Mount Stats Overlay")
            .setDescription("Your active mount's current stat levels, and their limits");

    // Toggle for Held Mount Item/Data Display

    public final FeatureBooleanConfig updateToHeldMount = this.createBoolConfig("updateToHeldMount", false)
            .setDisplayName("Update Overlays to Held Mount")
            .setDescription("Mount overlays will display the mount currently held in your main hand");

    //Toggle for Held Mount Display While Not Riding

    public final FeatureBooleanConfig displayWhileNotRiding = this.createBoolConfig("displayWhileNotRiding", false)
            .setDisplayName("Display Held Mount While Dismounted")
            .setDescription("Will show the overlays for a held mount item while not riding a mount");

    /**
     * This sets the display functions for both overlays. Both share the same gate, so they appear
     * and disappear together.
     */
    private void register() {
        // mount info
        this.mountInfoOverlay.setDisplayFunction(c -> {
            // If the player is not mounted and displayWhileNotRiding is false, the result is
            // empty. If the player is dismounted with the toggle on, an overlay is built, and it
            // may still be blank if no mount is found.
            if ( (!Wynncraft.mount.isOnMount() && !this.displayWhileNotRiding.get()) || !this.shouldFunction()) return Optional.empty();
            return Optional.of(this.makeInfoOverlay());
        });
        // mount stats
        this.mountStatsOverlay.setDisplayFunction(c -> {
            if ( (!Wynncraft.mount.isOnMount() && !this.displayWhileNotRiding.get()) || !this.shouldFunction()) return Optional.empty();
            return Optional.of(this.makeStatsOverlay());
        });
    }

    // Main Mount Info Overlay

    private Overlay makeInfoOverlay() {
        TextBlock textBlock = new TextBlock();
        // Both toggles are passed through so the lookup decides whether to use the ridden or held
        // mount. When nothing is found, an empty TextBlock is returned rather than Optional.empty,
        // so the overlay still exists but shows nothing.
        Optional<Mount> mountOpt = Wynncraft.mount.getMountToDisplay(this.updateToHeldMount.get(), this.displayWhileNotRiding.get());
        if (mountOpt.isEmpty()) return textBlock;
        Mount mount = mountOpt.get();
        int mountTypeColor = mount.getMountType().getColor();

        // The header line is added only when makeOverlayHeader returns a value, and its color
        // follows the mount type.
        OverlayTexts.makeOverlayHeader(this.mountInfoOverlay, "Mount Info", mountTypeColor, 0).ifPresent(textBlock::addLine);

        String mountName = mount.getName();
        String typeStr = "";
        // The check runs on the mount's name, not its type. A mount named exactly Horse, Adasaur
        // or Wyvern gets no suffix; any other name gets " (" plus the type's toString plus ")" in
        // dark gray.
        if (! List.of("Horse", "Adasaur", "Wyvern").contains(mount.getName())) {
            typeStr = " (" + mount.getMountType().toString() + ")";
        }

        textBlock.addLine(class_2561.method_43473()
                .method_10852(OverlayTexts.makeOverlayText("Name: ", ColorInteger.WHITE))
                .method_10852(OverlayTexts.makeOverlayText(mountName, mountTypeColor))
                .method_10852(OverlayTexts.makeOverlayText(typeStr, ColorInteger.DARK_GRAY))
        );

        textBlock.addLine(class_2561.method_43473()
                .method_10852(OverlayTexts.makeOverlayText("Potential: ", ColorInteger.WHITE))
                .method_10852(OverlayTexts.makeOverlayText(mount.getPotential(), mountTypeColor))
        );

        textBlock.addLine(class_2561.method_43473()
                .method_10852(OverlayTexts.makeOverlayText("Color: ", ColorInteger.WHITE))
                .method_10852(OverlayTexts.makeOverlayText(mount.getColor(), mountTypeColor))
        );

        // The energy line here uses a white label and the mount-type color for the numbers, unlike
        // the stats overlay, which uses fixed label colors and MOUNT_STAT for the numbers.
        textBlock.addLine(this.makeStatLine("Energy", mount.getEnergy(), ColorInteger.WHITE, mountTypeColor));

        return textBlock;
    }

    // Main Mount Stat Overlay

    private Overlay makeStatsOverlay() {
        TextBlock textBlock = new TextBlock();
        // This does the same lookup and empty-result handling as the info overlay, so the two
        // overlays always describe the same mount.
        Optional<Mount> mountOpt = Wynncraft.mount.getMountToDisplay(this.updateToHeldMount.get(), this.displayWhileNotRiding.get());
        if (mountOpt.isEmpty()) return textBlock;
        Mount mount = mountOpt.get();
        int mountTypeColor = mount.getMountType().getColor();

        OverlayTexts.makeOverlayHeader(this.mountStatsOverlay, "Mount Stats", mountTypeColor, 0).ifPresent(textBlock::addLine);

        // getStatSafe returns a MountStat, so these calls take the three-argument overload, which
        // turns current and limit into a BoundedValue colored MOUNT_STAT.
        textBlock.addLine(makeStatLine("Speed", mount.getStatSafe(Mount.MountStatType.SPEED), 0xF5B039));
        textBlock.addLine(makeStatLine("Acceleration", mount.getStatSafe(Mount.MountStatType.ACCELERATION), 0x37C7DD));
        // Wyverns label the ALTITUDE stat "Altitude"; every other type shows the same stat as
        // "Jump Height".
        String heightStatLabel = mount.getMountType() == Mount.MountType.WYVERN ? "Altitude" : "Jump Height";
        textBlock.addLine(makeStatLine(heightStatLabel, mount.getStatSafe(Mount.MountStatType.ALTITUDE), 0xD1D1D1));

        textBlock.addLine(makeStatLine("Energy", mount.getStatSafe(Mount.MountStatType.ENERGY), 0x3DE18F));

        textBlock.addLine(makeStatLine("Handling", mount.getStatSafe(Mount.MountStatType.HANDLING), 0xEE5C29));
        textBlock.addLine(makeStatLine("Toughness", mount.getStatSafe(Mount.MountStatType.TOUGHNESS), 0xAFAFAF));
        textBlock.addLine(makeStatLine("Boost", mount.getStatSafe(Mount.MountStatType.BOOST), 0xF488F9));
        textBlock.addLine(makeStatLine("Training", mount.getStatSafe(Mount.MountStatType.TRAINING), 0x945B42));

        return textBlock;
    }

    //Sample overlay constructor for the Mount Info overlay
    private Overlay sampleInfoOverlay() {
        // The preview uses only fixed values and the HORSE color with no mount lookup, so it
        // renders even when the player has no mount.
        TextBlock textBlock = new TextBlock();
        int mountTypeColor = Mount.MountType.HORSE.getColor();

        OverlayTexts.makeOverlayHeader(this.mountInfoOverlay, "Mount Info", mountTypeColor, 0).ifPresent(textBlock::addLine);

        textBlock.addLine(class_2561.method_43473()
                .method_10852(OverlayTexts.makeOverlayText("Name: ", ColorInteger.WHITE))
                .method_10852(OverlayTexts.makeOverlayText("Bella", mountTypeColor))
                .method_10852(OverlayTexts.makeOverlayText(" (Horse)", ColorInteger.DARK_GRAY))
        );

        textBlock.addLine(class_2561.method_43473()
                .method_10852(OverlayTexts.makeOverlayText("Potential: ", ColorInteger.WHITE))
                .method_10852(OverlayTexts.makeOverlayText("1.2k", mountTypeColor))
        );

        textBlock.addLine(class_2561.method_43473()
                .method_10852(OverlayTexts.makeOverlayText("Color: ", ColorInteger.WHITE))
                .method_10852(OverlayTexts.makeOverlayText("Silver-Argent", mountTypeColor))
        );

        // BoundedValue(194, 310) stands in for the live energy stat and follows the same
        // white-label, type-colored format as makeInfoOverlay.
        textBlock.addLine(this.makeStatLine("Energy", new BoundedValue(194, 310), ColorInteger.WHITE, mountTypeColor));

        // The sample is wrapped in a RenderNodeBlock, while the live builders return the TextBlock
        // directly.
        return new RenderNodeBlock()
                .appendBlock(textBlock);
    }

    //Sample overlay constructor for the Mount Stat display
    private Overlay sampleStatsOverlay() {
        TextBlock textBlock = new TextBlock();
        int mountTypeColor = Mount.MountType.HORSE.getColor();

        OverlayTexts.makeOverlayHeader(this.mountStatsOverlay, "Mount Stats", mountTypeColor, 0).ifPresent(textBlock::addLine);

        // These lines use the BoundedValue overloads directly, with the same label colors as
        // makeStatsOverlay so the preview matches the live layout.
        textBlock.addLine(makeStatLine("Speed", new BoundedValue(115, 133), 0xF5B039));
        textBlock.addLine(makeStatLine("Acceleration", new BoundedValue(144, 157), 0x37C7DD));
        textBlock.addLine(makeStatLine("Jump Height", new BoundedValue(102, 128), 0xD1D1D1));

        textBlock.addLine(makeStatLine("Energy", new BoundedValue(160, 160), 0x3DE18F));

        textBlock.addLine(makeStatLine("Handling", new BoundedValue(119, 142), 0xEE5C29));
        textBlock.addLine(makeStatLine("Toughness", new BoundedValue(139, 160), 0xAFAFAF));
        textBlock.addLine(makeStatLine("Boost", new BoundedValue(94, 143), 0xF488F9));
        textBlock.addLine(makeStatLine("Training", new BoundedValue(155, 155), 0x945B42));

        return new RenderNodeBlock()
                .appendBlock(textBlock);
    }

    // Stat line generator based with an input of a MountStat object

    private class_2561 makeStatLine(String label, MountStat stat, int labelColor) {
        // The MountStat is converted by passing current() and limit() as the BoundedValue's two
        // arguments, and the default MOUNT_STAT color is used for the numbers.
        return makeStatLine(label, new BoundedValue(stat.current(), stat.limit()), labelColor, ColorInteger.MOUNT_STAT);
    }

    /**
     * This fills in the default MOUNT_STAT color so callers with a BoundedValue only choose the
     * label color.
     */
    private class_2561 makeStatLine(String label, BoundedValue stat, int labelColor) {
        return makeStatLine(label, stat, labelColor, ColorInteger.MOUNT_STAT);
    }

    // Stat line generator based with an input of a MountStat object and also desiring a custom color

    private class_2561 makeStatLine(String label, MountStat stat, int labelColor, int statColor) {
        // This overload is the same conversion as the three-argument MountStat form, but the
        // caller picks the color of the numbers.
        return makeStatLine(label, new BoundedValue(stat.current(), stat.limit()), labelColor, statColor);
    }

    // Stat line generator

    private class_2561 makeStatLine(String label, BoundedValue stat, int labelColor, int statColor) {
        // The line is three pieces: the label plus ": " in the label color, value() in the stat
        // color, then "/" and maxValue() in dark gray. For example, "Energy: " is followed by the
        // current value and then the slash and limit.
        return class_2561.method_43473()
                .method_10852(OverlayTexts.makeOverlayText(label + ": ", labelColor))
                .method_10852(OverlayTexts.makeOverlayText(String.valueOf(stat.value()), statColor))
                .method_10852(OverlayTexts.makeOverlayText("/" + stat.maxValue(), ColorInteger.DARK_GRAY));
    }
}
