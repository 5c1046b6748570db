/*
 * Replaces the tooltip text of Wynncraft gear and gathering materials before it is drawn, and lets
 * the mouse wheel adjust some gear views. When a tooltip is drawn, the keys currently held pick a
 * StatsStyle.Type through the four keybind configs, and a cached item built from the stack
 * supplies the decorated lines. Stacks that are not gear, or cases where the held keys map to no
 * type, fall through to the material path, which adds mount stat lines. Scrolling over a hovered
 * slot feeds the same cached item, and closing a container clears the shared tooltip cache.
 */
package com.welraro.feature.item.wynn;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.EventPriority;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.ContainerEvents;
import com.welraro.mixin.events.MouseEvents;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.persistent.config.preset.ConfigPreset;
import com.welraro.util.general.ItemUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.item.CachedWynnItem;
import com.welraro.wynncraft.item.visualizer.args.StatsStyle;
import com.welraro.wynncraft.mount.Mount;
import com.welraro.wynncraft.professions.enums.GatheringMaterial;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_465;

import org.jspecify.annotations.Nullable;

public class DecorateTooltipFeature extends Feature {

    /**
     * Wynncraft Item, Item Weights
     */
    private final Config<Boolean> decorateGear;
    /**
     * Each of these four configs maps one modifier-key combination to a KeybindOptions entry, and
     * getType reads them on every tooltip draw and scroll.
     */
    private final FixedValueConfig<KeybindOptions> holdingNothing;
    private final FixedValueConfig<KeybindOptions> holdingShift;
    private final FixedValueConfig<KeybindOptions> holdingCtrl;
    private final FixedValueConfig<KeybindOptions> holdingShiftCtrl;

    /**
     * Materials, Mount Stats
     */
    private final Config<Boolean> matsMountStats;

    public DecorateTooltipFeature(Feature parent) {
        super("Decorate Item Tooltip", """
                Modifies tooltips of Wynncraft items to reorder stats, show stats & overall percentage and more
                Style customizable via parent configuration "Wynncraft Item"
                Information to display while holding certain keybinds can be customized below""",
                false, parent);
        addAuthors("ExampleAuthor");

        presetEnabledFrom(ConfigPreset.ADVANCED);

        createTitle("Gear");
        decorateGear = createConfig("decorateGear", true)
                .setDisplayName("Decorate Gear")
                .setDescription("Modified gear tooltip, style customizable via parent configuration \"Wynncraft Item\"");

        createTitle("Gear - Keybind Options");
        holdingNothing = createFixedValueConfig("holdingNothing", KeybindOptions.PERCENTAGE)
                .setDisplayName("Default")
                .setDescription("Information to show when no additional keybinds are pressed");
        holdingShift = createFixedValueConfig("holdingShift", KeybindOptions.MIN_MAX)
                .setDisplayName("Shift")
                .setDescription("Information to show when holding Shift");
        holdingCtrl = createFixedValueConfig("holdingCtrl", KeybindOptions.ROLL_CHANCES)
                .setDisplayName("Ctrl")
                .setDescription("Information to show when holding Ctrl");
        holdingShiftCtrl = createFixedValueConfig("holdingShiftCtrl", KeybindOptions.WEIGHTS)
                .setDisplayName("Shift + Ctrl")
                .setDescription("Information to show when holding Shift & Ctrl");

        createTitle("Miscellaneous");
        matsMountStats = createConfig("matsMountStats", true)
                .setDisplayName("Materials Mount Stats")
                .setDescription("Add mount stats that the material increases to the tooltip");
    }

    @EventHandler(phase = Phase.PRE)
    public void onDrawItemTooltip(ContainerEvents.DrawItemTooltip event) {
        // The gear path runs first: when it yields a type, the method returns even if no decorated
        // tooltip is present, so gear never also gets the material lines.
        if (decorateGear.get()) {
            CachedWynnItem cachedVisuals = CachedWynnItem.fromItem(event.getItem(), true).orElse(null);
            if (cachedVisuals != null) {
                StatsStyle.Type type = getType();
                // A null type comes from the NONE option, which leaves gear undecorated and lets
                // control fall through to the material check below.
                if (type != null) {
                    cachedVisuals.getDecorateTooltip(type)
                            .ifPresent(b -> event.setText(b.getList()));
                    return;
                }
            }
        }

        if (matsMountStats.get()) {
            GatheringMaterial.Item gatheringItem = GatheringMaterial.fromItemStack(event.getItem()).orElse(null);
            if (gatheringItem != null) {
                modifyMaterial(gatheringItem, event.getItem())
                        .ifPresent(b -> event.setText(b.getList()));
            }
        }
    }
    /**
     * Returns the lore with one padded line per mount stat inserted, or empty when the material
     * raises no mount stats, in which case the caller leaves the tooltip unchanged.
     */
    private Optional<TextBlock> modifyMaterial(GatheringMaterial.Item mat, class_1799 item) {
        Map<Mount.MountStatType, Integer> stats = Wynncraft.mount.getMountStats(mat);
        if (stats != null && !stats.isEmpty()) {

            List<class_2561> lore = ItemUtils.getLore(item);
            // The method_7964 text is placed first so that it is counted in the width scan and the
            // index math, since the finished list replaces the whole tooltip text.
            lore.addFirst(item.method_7964());

            class_327 font = McUtils.getTextRenderer();
            int appendAt = -1;
            // This is an AtomicInteger because the forEach lambda below reads it, and a local
            // variable that the loop reassigns could not be captured. It starts at 100, so the
            // stat lines are at least that wide even for short lore.
            AtomicInteger maxWidth = new AtomicInteger(100);
            for (int i = 0; i < lore.size(); i++) {
                class_2561 component = lore.get(i);
                maxWidth.set(Math.max(maxWidth.get(), font.method_27525(component)));

                // Stats go two lines below the feeding hint
                if (component.getString().contains("Feed to your Mount to upgrade its")) {
                    // If the hint appears more than once, the last match wins. For example, a hint
                    // at index 3 gives an insertion point of 5.
                    appendAt = i + 2;
                }
            }

            List<class_2561> appends = new ArrayList<>();

            // This is a single colour for every value suffix, taken halfway along the
            // green-to-white gradient.
            int color = ColorUtils.colorGradient(ColorInteger.GREEN, ColorInteger.WHITE, 0.5);

            stats.forEach((s, v) -> {
                class_2561 display = class_2561.method_43470(s.getDisplayName()).method_27694(st -> st.method_27704(WynncraftFontTexts.WYNNCRAFT_FONT).method_36139(ColorInteger.WHITE));
                class_2561 suffix = class_2561.method_43470("+" + v).method_27694(st -> st.method_27704(WynncraftFontTexts.WYNNCRAFT_FONT).method_36139(color));
                // The padding fills the gap so each suffix ends at the widest line. For example,
                // with maxWidth 120, a name 40 wide and a suffix 15 wide, the offset is 65.
                int need = maxWidth.get() - font.method_27525(display) - font.method_27525(suffix);
                class_2561 space = WynncraftFontTexts.getOffsetChar(need);
                appends.add(class_2561.method_43473().method_10852(display).method_10852(space).method_10852(suffix));
            });

            // The index is clamped to the list size, so a hint on the last or next-to-last line
            // still works. Without any hint, the stats go at the end.
            lore.addAll(appendAt < 0 ? lore.size() : Math.min(appendAt, lore.size()), appends);

            return Optional.of(new TextBlock(lore));
        }

        return Optional.empty();
    }

    /**
     * HIGH priority lets this handler see the scroll early, and cancelling the event keeps the
     * scroll from reaching later handlers.
     */
    @EventHandler(phase = Phase.PRE, priority = EventPriority.HIGH)
    public void onMouseScroll(MouseEvents.Scroll event) {
        StatsStyle.Type type = getType();
        // Only the roll-chance and weight views take scroll input, and only while the held keys
        // select one of them.
        if (type != null && List.of(StatsStyle.Type.ROLL_CHANCE, StatsStyle.Type.WEIGHT_DISTRIBUTION).contains(type)) {
            class_310 mc = McUtils.getMinecraft();
            class_1799 stack = null;
            // The stack comes from the hovered slot of an open container screen. With no such
            // screen or slot, the scroll is left alone.
            if (mc.field_1755 instanceof class_465<?> screen) {
                class_1735 slot = screen.field_2787;
                if (slot != null) {
                    stack = slot.method_7677();
                }
            }

            if(stack == null) {
                return;
            }

            CachedWynnItem.fromItem(stack, true)
                    .ifPresent(cachedWynnItem -> {
                        // The scroll only counts when the stack is a recognised Wynncraft item. In
                        // that case the cached item receives the vertical amount for the current
                        // view, the scroll is consumed, and a click sound confirms it.
                        cachedWynnItem.scrolled(type, event.getVerticalAmount());
                        event.cancel();
                        class_2960 id = class_2960.method_60656("wynn.ui.click");
                        McUtils.playSound(id, 1.0f, 1.0f);
                    });
        }
    }

    /**
     * This runs after the close is handled and drops all cached tooltips, so later tooltips are
     * built fresh.
     */
    @EventHandler(phase = Phase.POST)
    public void onCloseGui(ContainerEvents.Close event) {
        CachedWynnItem.clearTooltipCache();
    }

    private StatsStyle.@Nullable Type getType() {
        StatsStyle.Type type;
        // The combined Shift+Ctrl case must be tested first, because otherwise the Ctrl-only
        // branch would also match it.
        if (McUtils.hasControlDown() && McUtils.hasShiftDown()) {
            type = holdingShiftCtrl.get().getType();
        } else if (McUtils.hasControlDown()) {
            type = holdingCtrl.get().getType();
        } else if (McUtils.hasShiftDown()) {
            type = holdingShift.get().getType();
        } else {
            type = holdingNothing.get().getType();
        }
        return type;
    }

    /**
     * These are the choices offered by the keybind configs. getName and getDescription supply the
     * entry's label and help text, and getType gives the StatsStyle view to render.
     */
    public enum KeybindOptions implements FixedValueConfig.FixedValueEnum<KeybindOptions> {
        /**
         * This is the only entry with a null type, which makes getType return null and disables
         * gear decoration for that key combination.
         */
        NONE("None", "Do not decorate tooltip", null),
        PERCENTAGE("Roll Percentage", "Display the percentage of the rolls according to Min & Max value", StatsStyle.Type.PERCENTAGE),
        MIN_MAX("Min & Max Values", "Show minimum and maximum values for each stat", StatsStyle.Type.ROLL_RANGE),
        ROLL_CHANCES("Roll Chances", """
                Show chances to increase and decrease this stat upon rerolling, and the chance for rolling perfect
                Scroll while holding keybind to select an amplifier modification""", StatsStyle.Type.ROLL_CHANCE),
        TRUE_ROLLS("True Roll Range", "Show the range of true rolls for this stat", StatsStyle.Type.TRUE_ROLL_RANGE),
        WEIGHTS("Item Weights", """
                Display the item weights
                Choose weighting preference in Wynncraft Item
                Scroll while holding keybind to select scales
                """, StatsStyle.Type.WEIGHT_DISTRIBUTION);

        private final String name;
        private final String description;
        private final StatsStyle.Type type;
        KeybindOptions(String name, String description, StatsStyle.Type type) {
            this.name = name;
            this.description = description;
            this.type = type;
        }

        @Override
        public String getName() {
            return name;
        }
        @Override
        public String getDescription() {
            return description;
        }
        /**
         * This may return null, but only for NONE.
         */
        public StatsStyle.Type getType() {
            return type;
        }
    }

}
