/*
 * Drives one numbered slot of a status tracker overlay that the user configures. The constructor
 * registers the slot's settings under its parent feature and hands the overlay config a display
 * function, a sample overlay for previews and a delete button. On each build, the comma-separated
 * status list is parsed again into tracked items, and each item adds one text line: either a
 * tracker function value or a status effect's remaining time or READY!. Editing the header text
 * keeps the slot name and the overlay name in step and refreshes the config screen's feature list.
 */
package com.welraro.feature.combat;

import com.welraro.constant.ColorInteger;
import com.welraro.feature.Feature;
import com.welraro.feature.FeatureRegistry;
import com.welraro.persistent.config.ColorConfigImpl;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.Overlay;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.util.text.OverlayTexts;
import com.welraro.util.text.RenderNodeBlock;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.character.CharacterType;
import com.welraro.wynncraft.statuseffect.StatusEffect;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;

public class StatusTrackerProfile extends Feature {

    /**
     * Owner of this slot; unregister asks it to drop this profile.
     */
    private final StatusTrackerFeature parent;

    /**
     * Feeds the default slot name, the header fallback and the slot's starting vertical position.
     */
    final int slotNumber;

    public final Config<String> titleText;
    public final ColorConfigImpl  titleColor;
    public final Config<String>   statusList;
    public final Config<Boolean>  showReady;
    public final FixedValueConfig<ClassFilterType> classFilter;

    public OverlayConfig overlayConfig;

    public StatusTrackerProfile(int slotNumber, StatusTrackerFeature parent) {
        super("Status Overlay " + slotNumber, "Custom status tracker slot " + slotNumber, true, parent);

        this.slotNumber   = slotNumber;
        this.parent       = parent;

        titleText = createConfig("titleText", "")
                .setDisplayName("Header Text")
                .setDescription("Text shown in the overlay header banner. Also used as the name in the config list.")
                .modify(m -> m.onSuccessfulSet((o, n) -> {
                    // Renames the slot and its overlay as soon as a new title is accepted, and
                    // repopulates the feature list so it shows the new name at once.
                    syncDisplayName();
                    ConfigScreen.repopulateFeatureList();
                }));

        titleColor = createColorConfig("titleColor", ColorInteger.DARK_PURPLE)
                .setDisplayName("Header Color")
                .setDescription("Background color of the overlay header banner.");

        // Read fresh on every overlay build through parseStatusList, so edits take effect on the
        // next build without any other refresh.
        statusList = createConfig("statusList", "")
                .setDisplayName("Status List")
                .setDescription("Comma-separated status effect names to track. Prefix with &X color code to set display color (e.g. &cMirror Image, &7Riftbound).");

        showReady = createConfig("showReady", true)
                .setDisplayName("Show READY!")
                .setDescription("When a status is inactive, show 'READY!' instead of hiding the line.");

        // NONE matches any class, so the overlay is shown regardless of the current character.
        classFilter = createFixedValueConfig("classFilter", StatusTrackerProfile.ClassFilterType.NONE)
                .setDisplayName("Class Filter")
                .setDescription("Only show this overlay when playing the selected class.");

        // Each further slot starts a little lower on the screen
        overlayConfig = createOverlayConfig("overlay", true, 0.67, Math.min(0.9,0.3 + (slotNumber - 1) * 0.05), 1.0,
                OverlayConfig.Alignment.START,
                OverlayConfig.Alignment.START,
                OverlayConfig.Alignment.START
        ).setDisplayName(titleText.getDisplayName() + " Overlay")
                .setDescription("Adjust the position, scale, and alignment of this tracker overlay.");

        // The overlay above starts at y = 0.3 for slot 1 and moves down 0.05 per slot, so slot 5
        // starts at 0.5; slot 13 reaches the 0.9 cap and every later slot stays there.
        overlayConfig.setCacheInterval(50L);
        overlayConfig.setDisplayFunction(c -> buildOverlay());
        // While this client field is still null, only a constructor is handed over so the sample
        // can be built later; otherwise the sample is built immediately.
        if (class_310.method_1551().field_1772 == null) {
            overlayConfig.setSampleOverlayConstructor(this::sampleOverlay);
        } else {
            overlayConfig.setSampleOverlay(sampleOverlay());
        }

        createTextButton(class_2561.method_43470("Delete Slot"), ColorInteger.DARK_RED, ColorInteger.RED, button -> unregister())
                .setDisplayName("Delete Slot").setDescription("Delete this overlay slot");

        // Replaces the provisional overlay name set above with one derived from the current title.
        syncDisplayName();
    }

    @Override
    protected void onInitialized() {
        // Runs again once initialization finishes, so both names match the title value held at
        // that point.
        syncDisplayName();
    }

    private void syncDisplayName() {
        // An empty title falls back to a numbered name, e.g. slot 3 becomes "Status Overlay 3" and
        // its overlay "Status Overlay 3 Overlay".
        setDisplayName(titleText.get().isEmpty() ? "Status Overlay " + slotNumber : titleText.get());
        overlayConfig.setDisplayName(getDisplayName() + " Overlay");
    }

    /**
     * Order matters: the slot leaves its parent and drops its settings, the registry is
     * hard-synced, and then the screen moves to the parent's page.
     */
    void unregister() {
        parent.unregister(this);

        unregisterAllSettings();

        FeatureRegistry.hardSync();

        ConfigScreen.navigateToFeature(getParent());
    }

    /**
     * Returns empty, which hides the overlay, when the slot is disabled, the class filter rejects
     * the current character, the list parses to nothing, or no entry produced a line.
     */
    private Optional<Overlay> buildOverlay() {
        if (!isEnabled()) return Optional.empty();

        CharacterType current = Wynncraft.character.getCurrentCharType();
        if (!classFilter.get().matches(current)) return Optional.empty();

        List<TrackedItem> entries = parseStatusList(statusList.get());
        if (entries.isEmpty()) return Optional.empty();

        TextBlock block = new TextBlock();

        for (TrackedItem item : entries) {
            // A function entry adds a line only when it yields a value; its label is gray and its
            // entry color is not applied here.
            switch (item) {
                case FunctionItem fi ->
                    fi.function().buildValueComponent()
                            .ifPresent(value -> block.addLine(
                                    OverlayTexts.makeOverlayText(fi.function().getDisplayLabel() + ": ", ColorInteger.GRAY)
                                            .method_10852(value)
                            ));

                case StatusEffectItem(String lookupName, int displayColor) -> {
                    Optional<StatusEffect> statusEffect = Wynncraft.statusEffects.find(lookupName);
                    // An effect that cannot be found is treated the same as an inactive one.
                    boolean isActive = statusEffect.map(StatusEffect::isActive).orElse(false);

                    if (isActive) {
                        int sec = statusEffect.get().remainingSeconds();
                        // A remaining time of -1 is shown as "**"; any other value gets an "s"
                        // suffix, e.g. 8 becomes "8s" in the entry's color.
                        String timeStr = sec == -1 ? "**" : sec + "s";
                        block.addLine(
                                OverlayTexts.makeOverlayText(lookupName + ": ", ColorInteger.GRAY)
                                        .method_10852(OverlayTexts.makeOverlayText(timeStr, displayColor))
                        );
                    } else if (showReady.get()) {
                        // An inactive effect shows a green READY! whatever its entry color; with
                        // showReady off, its line is left out entirely.
                        block.addLine(
                                OverlayTexts.makeOverlayText(lookupName + ": ", ColorInteger.GRAY)
                                        .method_10852(OverlayTexts.makeOverlayText("READY!", ColorInteger.GREEN))
                        );
                    }
                }
            }
        }

        // Checked before the header is added, so a header is never shown on its own.
        if (block.isEmpty()) return Optional.empty();

        // This fallback ("Status 2" for slot 2) is shorter than the fallback used for the slot's
        // display name.
        String header = titleText.get().isEmpty() ? "Status " + slotNumber : titleText.get();

        // The header is placed above all status lines, but only when the helper returns one.
        OverlayTexts.makeOverlayHeader(overlayConfig, header, titleColor.getRGB(), ColorInteger.BLACK)
                .ifPresent(block::addFirst);

        return Optional.of(new RenderNodeBlock().appendBlock(block));
    }

    /**
     * Builds fixed example lines for previews; statusList is not read, and only the title and
     * header color come from this slot.
     */
    private Overlay sampleOverlay() {
        TextBlock block = new TextBlock();
        block.addLine(
                OverlayTexts.makeOverlayText("Mirror Image: ", ColorInteger.GRAY)
                        .method_10852(OverlayTexts.makeOverlayText("8s", ColorInteger.YELLOW))
        );
        block.addLine(
                OverlayTexts.makeOverlayText("Riftbound: ", ColorInteger.GRAY)
                        .method_10852(OverlayTexts.makeOverlayText("READY!", ColorInteger.GREEN))
        );
        block.addLine(
                OverlayTexts.makeOverlayText("Vanish: ", ColorInteger.GRAY)
                        .method_10852(OverlayTexts.makeOverlayText("3s", ColorInteger.GREEN))
        );

        String header = titleText.get().isEmpty() ? "Status" : titleText.get();
        OverlayTexts.makeOverlayHeader(overlayConfig, header, titleColor.getRGB(), ColorInteger.BLACK)
                .ifPresent(block::addFirst);

        return block;
    }

    /**
     * Sealed, so the switch in buildOverlay covers both record types without a default branch.
     */
    private sealed interface TrackedItem permits StatusEffectItem, FunctionItem {}

    private record StatusEffectItem(String lookupName, int displayColor) implements TrackedItem {}

    private record FunctionItem(TrackerFunction function, int displayColor) implements TrackedItem {}

    /**
     * Splits on commas, trims each part and skips blank parts. A leading &X code sets the color
     * and is cut off: " &7Riftbound " becomes "Riftbound" in that code's color. "{key}" becomes a
     * function item when the key resolves and is dropped when it does not; "{}" fails the length
     * test and is kept as a plain name.
     */
    private static List<TrackedItem> parseStatusList(String raw) {
        List<TrackedItem> result = new ArrayList<>();
        for (String part : raw.split(",")) {
            part = part.strip();
            if (part.isEmpty()) continue;

            int color = ColorInteger.WHITE;
            if (part.length() >= 2 && part.charAt(0) == '&') {
                // Lower-cased, so &C and &c give the same color.
                char code = Character.toLowerCase(part.charAt(1));
                class_124 fmt = class_124.method_544(code);
                // A code whose lookup gives no format or no color keeps white, but its two
                // characters are still stripped; a bare "&c" leaves nothing and adds no entry.
                if (fmt != null && fmt.method_532() != null)
                    color = fmt.method_532();
                part  = part.substring(2).strip();
            }

            // "{key}" entries refer to a tracker function instead of a status effect name
            if (part.startsWith("{") && part.endsWith("}") && part.length() > 2) {
                String key = part.substring(1, part.length() - 1);
                TrackerFunction fn = TrackerFunction.get(key);
                if (fn != null) result.add(new FunctionItem(fn, color));
            } else if (!part.isEmpty()) {
                result.add(new StatusEffectItem(part, color));
            }
        }
        return result;
    }

    public enum ClassFilterType implements FixedValueConfig.FixedValueEnum<ClassFilterType> {
        NONE("Any Class"),
        WARRIOR("Warrior / Knight"),
        ARCHER("Archer / Hunter"),
        MAGE("Mage / Dark Wizard"),
        ASSASSIN("Assassin / Ninja"),
        SHAMAN("Shaman / Skyseer");

        private final String name;

        ClassFilterType(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        /**
         * Every filter except NONE needs an exact match on the current character type.
         */
        public boolean matches(CharacterType type) {
            return switch (this) {
                case NONE      -> true;
                case WARRIOR   -> type == CharacterType.WARRIOR;
                case ARCHER    -> type == CharacterType.ARCHER;
                case MAGE      -> type == CharacterType.MAGE;
                case ASSASSIN  -> type == CharacterType.ASSASSIN;
                case SHAMAN    -> type == CharacterType.SHAMAN;
            };
        }
    }
}
