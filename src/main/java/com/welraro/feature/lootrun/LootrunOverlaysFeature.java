/*
 * Provides a lootrun HUD feature whose settings choose between one combined overlay and five
 * separate overlays: info, beacons, offers, missions/trials and curses. Each overlay gets a
 * display function that checks shouldRender and the chosen overlay type, then asks the current
 * lootrun to build a text block from a set of section flags. Preview samples are built the same
 * way from a sample lootrun with four fixed beacon offers. They are rebuilt on construction, on
 * initialization, and whenever a section toggle, the curse style or the overlay type changes. The
 * feature can also post a chat warning about obscured beacons, with a link that turns the warning
 * off.
 */
package com.welraro.feature.lootrun;

import com.google.gson.JsonObject;
import com.welraro.constant.ColorInteger;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.component.FeatureBooleanConfig;
import com.welraro.persistent.config.component.Overlay;
import com.welraro.persistent.config.preset.ConfigPreset;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.util.welraro.ClickAction;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.lootrun.Lootrun;
import com.welraro.wynncraft.lootrun.LootrunChallenge;
import com.welraro.wynncraft.lootrun.MarkerType;

import java.util.ArrayList;
import java.util.Optional;

import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_8113;

import org.apache.commons.lang3.tuple.Pair;

import static com.welraro.persistent.config.OverlayConfig.Alignment.END;
import static com.welraro.persistent.config.OverlayConfig.Alignment.START;
import static com.welraro.wynncraft.lootrun.MarkerType.AQUA;
import static com.welraro.wynncraft.lootrun.MarkerType.BLUE;
import static com.welraro.wynncraft.lootrun.MarkerType.GREEN;
import static com.welraro.wynncraft.lootrun.MarkerType.PURPLE;

/**
 * A configurable HUD overlay that displays a broad variety of information while in a lootrun
 */
public class LootrunOverlaysFeature extends Feature {

    /**
     * Every call site turns this into the advancedCurses flag by comparing it with ADVANCED, so
     * BASIC always yields false.
     */
    public enum CurseOverlayStyle implements FixedValueConfig.FixedValueEnum<CurseOverlayStyle> {
        ADVANCED("Advanced", "Show the active curse count and all enemy modifiers"),
        BASIC("Basic", "Show the active curse count and enemy EHP modifier");

        private final String name;
        private final String description;

        CurseOverlayStyle(String name, String description) {
            this.name = name;
            this.description = description;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDescription() {
            return description;
        }
    }

    /**
     * Decides which display functions may return content: COMBINED enables only lootrunOverlay,
     * and SEPARATE enables only the other five overlays.
     */
    public enum OverlayType implements FixedValueConfig.FixedValueEnum<OverlayType> {
        COMBINED("Combined", "Have all lootrun information combined into one overlay"),
        SEPARATE("Separate", "Separate lootrun information into several smaller overlays");

        private final String name;
        private final String description;

        OverlayType(String name, String description) {
            this.name = name;
            this.description = description;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDescription() {
            return description;
        }
    }

    /**
     * Read by every display function and every menu display requirement in this class, so changing
     * it switches both what renders and which settings the menu shows.
     */
    public FixedValueConfig<OverlayType> overlayType;

    /**
     * In combined mode these five toggles are passed straight to the combined overlay, and the
     * menu shows them only in that mode; setOverlaySamples also feeds each one into the sample of
     * its matching separate overlay.
     */
    public final FeatureBooleanConfig overallLines;
    public final FeatureBooleanConfig takenLines;
    public final FeatureBooleanConfig offerLines;
    public final FeatureBooleanConfig missionLines;
    public final FeatureBooleanConfig cursesLines;
    /**
     * No menu display requirement is set here, so this option stays visible in both overlay modes;
     * it reaches the combined overlay and the separate curse overlay.
     */
    public final FixedValueConfig<CurseOverlayStyle> curseOverlayStyle;

    /**
     * The first overlay serves COMBINED mode and the other five serve SEPARATE mode; all six are
     * created with identical placement arguments.
     */
    public final OverlayConfig lootrunOverlay;
    public final OverlayConfig lootrunInfoOverlay;
    public final OverlayConfig lootrunBeaconOverlay;
    public final OverlayConfig lootrunOfferOverlay;
    public final OverlayConfig lootrunMissionTrialOverlay;
    public final OverlayConfig lootrunCurseOverlay;

    /**
     * Checked at the start of sendObscuredBeaconWarning; the warning's own click action sets it to
     * false.
     */
    public final FeatureBooleanConfig obscuredBeaconWarn;

    /**
     * All config fields must be assigned before register() runs at the end, because register
     * attaches display functions to each overlay field and builds samples that read the toggles.
     */
    public LootrunOverlaysFeature() {
        super("Lootrun Overlays", """
                HUD Overlays that display various statistics during a lootrun
                
                §f⚠ Important Note
                §7Make sure /toggle beacon is §f§n§lON""", false, ConfigCategories.LOOTRUN);

        createTitle("Overlay Configuration");

        // After a successful change, samples are rebuilt and the settings screen is repopulated,
        // so entries whose menu display requirement tests overlayType appear or disappear at once.
        overlayType = createFixedValueConfig("overlayType", OverlayType.COMBINED)
                .modify(m -> m.onSuccessfulSet((v, p) -> {
                    setOverlaySamples();
                    ConfigScreen.repopulateSettings();
                }))
                .setDisplayName("Lootrun Overlay Type")
                .setDescription("How to organize the lootrun overlay");

        // Each toggle's set handler rebuilds all six samples, not only the one it affects, so
        // previews never lag behind the toggle.
        overallLines = createBoolConfig("overallLines", true)
                .modify(m -> m.onSuccessfulSet((v, p) -> setOverlaySamples()))
                .setDisplayName("Display Overall Info")
                .setDescription("Display overall information about the lootrun in the overlay")
                .setMenuDisplayRequirement(c -> overlayType.is(OverlayType.COMBINED));
        takenLines = createBoolConfig("takenLines", true)
                .modify(m -> m.onSuccessfulSet((v, p) -> setOverlaySamples()))
                .setDisplayName("Display Taken Beacons")
                .setDescription("Display what beacons you've taken, and relevant info about them")
                .setMenuDisplayRequirement(c -> overlayType.is(OverlayType.COMBINED));
        offerLines = createBoolConfig("offerLines", true)
                .modify(m -> m.onSuccessfulSet((v, p) -> setOverlaySamples()))
                .setDisplayName("Display Beacon Offers")
                .setDescription("Display what beacons you're currently being offered")
                .setMenuDisplayRequirement(c -> overlayType.is(OverlayType.COMBINED));
        missionLines = createBoolConfig("missionLines", true)
                .modify(m -> m.onSuccessfulSet((v, p) -> setOverlaySamples()))
                .setDisplayName("Display Missions and Trials")
                .setDescription("Display your current and completed missions and trials")
                .setMenuDisplayRequirement(c -> overlayType.is(OverlayType.COMBINED));
        cursesLines = createBoolConfig("cursesLines", true)
                .modify(m -> m.onSuccessfulSet((v, p) -> setOverlaySamples()))
                .setDisplayName("Display Curse Info")
                .setDescription("Display information about active curses and enemy modifiers")
                .setMenuDisplayRequirement(c -> overlayType.is(OverlayType.COMBINED));
        // Defaults to BASIC, so the curse sections render the advanced form only after the user
        // picks ADVANCED.
        curseOverlayStyle = createFixedValueConfig("curseOverlayStyle", CurseOverlayStyle.BASIC)
                .modify(m -> m.onSuccessfulSet((v, p) -> setOverlaySamples()))
                .setDisplayName("Curse Overlay Style")
                .setDescription("Amount of info in the curse overlay");

        createTitle("Overlay Management");

        // Shown in the menu only in combined mode; the five overlays below are shown only in
        // separate mode.
        lootrunOverlay = createOverlayConfig("lootrunOverlay", true, 1, 0, 1, END, START, END)
                .setMenuDisplayRequirement(c -> overlayType.is(OverlayType.COMBINED))
                .setDisplayName("Lootrun Overlay")
                .setDescription("Lootrun Overlay");

        lootrunInfoOverlay = createOverlayConfig("lootrunInfoOverlay", true, 1, 0, 1, END, START, END)
                .setMenuDisplayRequirement(c -> overlayType.is(OverlayType.SEPARATE))
                .setDisplayName("Lootrun Info Overlay")
                .setDescription("Display overall information about your active lootrun");
        lootrunBeaconOverlay = createOverlayConfig("lootrunBeaconOverlay", true, 1, 0, 1, END, START, END)
                .setMenuDisplayRequirement(c -> overlayType.is(OverlayType.SEPARATE))
                .setDisplayName("Lootrun Beacon Overlay")
                .setDescription("Display what beacons you've taken, and relevant information about them");
        lootrunOfferOverlay = createOverlayConfig("lootrunOfferOverlay", true, 1, 0, 1, END, START, END)
                .setMenuDisplayRequirement(c -> overlayType.is(OverlayType.SEPARATE))
                .setDisplayName("Lootrun Beacon Offer Overlay")
                .setDescription("Display your current beacon offers");
        lootrunMissionTrialOverlay = createOverlayConfig("lootrunMissionTrialOverlay", true, 1, 0, 1, END, START, END)
                .setMenuDisplayRequirement(c -> overlayType.is(OverlayType.SEPARATE))
                .setDisplayName("Lootrun Mission/Trial Overlay")
                .setDescription("Display your current and completed missions and trials");

        lootrunCurseOverlay = createOverlayConfig("lootrunCurseOverlay", true, 1, 0, 1, END, START, END)
                .setMenuDisplayRequirement(c -> overlayType.is(OverlayType.SEPARATE))
                .setDisplayName("Lootrun Curse Overlay")
                .setDescription("Display information about active curses and enemy modifiers");

        createTitle("Miscellaneous");

        // The miscellaneous section holds only this warning toggle, which defaults to on.
        obscuredBeaconWarn = createBoolConfig("obscuredBeaconWarn", true)
            .setDisplayName("Obscured Beacon Warning")
            .setDescription("Send a notification in when taking an obscured beacon, reminding the user that the lootrun overlay will likely desync");

        addAuthors("FeatureAuthorA");

        presetEnabledFrom(ConfigPreset.ADVANCED_PLUS);

        // Must stay last: register dereferences every overlay field, so calling it before they are
        // assigned would fail.
        register();
    }

    @Override
    protected void onInitialized() {
        // Rebuilds the samples again so they reflect the config values present when initialization
        // runs, not only those seen during construction.
        setOverlaySamples();
    }

    private void register() {
        // The combined overlay renders only when at least one of the five section toggles is on.
        // For example, with all toggles off it returns empty instead of an empty block.
        lootrunOverlay.setDisplayFunction(c -> {
            if (shouldRender() && overlayType.get() == OverlayType.COMBINED && (overallLines.get() || takenLines.get() || offerLines.get() || missionLines.get() || cursesLines.get())) {
                return Optional.of(getOverlay(Wynncraft.lootrun.getCurrentLootrun(), c, overallLines.get(), takenLines.get(), offerLines.get(), missionLines.get(), cursesLines.get(), (curseOverlayStyle.get() == CurseOverlayStyle.ADVANCED)));
            }
            return Optional.empty();
        });

        lootrunInfoOverlay.setDisplayFunction(c -> {
            // Each separate overlay ignores its own toggle and passes a fixed flag set that
            // enables exactly one section. Here the flags are overall=true with the rest false, so
            // only the overall info renders; the ofNullable call turns a null block into an empty
            // result.
            if (shouldRender() && overlayType.get() == OverlayType.SEPARATE) {
                return Optional.ofNullable(getOverlay(Wynncraft.lootrun.getCurrentLootrun(), c, true, false, false, false, false, false));
            }
            return Optional.empty();
        });
        lootrunBeaconOverlay.setDisplayFunction(c -> {
            // Fixed flags select only the taken-beacons section.
            if (shouldRender() && overlayType.get() == OverlayType.SEPARATE) {
                return Optional.ofNullable(getOverlay(Wynncraft.lootrun.getCurrentLootrun(), c, false, true, false, false, false, false));
            }
            return Optional.empty();
        });
        lootrunOfferOverlay.setDisplayFunction(c -> {
            // Fixed flags select only the beacon offers section.
            if (shouldRender() && overlayType.get() == OverlayType.SEPARATE) {
                return Optional.ofNullable(getOverlay(Wynncraft.lootrun.getCurrentLootrun(), c, false, false, true, false, false, false));
            }
            return Optional.empty();
        });
        lootrunMissionTrialOverlay.setDisplayFunction(c -> {
            // Fixed flags select only the missions and trials section.
            if (shouldRender() && overlayType.get() == OverlayType.SEPARATE) {
                return Optional.ofNullable(getOverlay(Wynncraft.lootrun.getCurrentLootrun(), c, false, false, false, true, false, false));
            }
            return Optional.empty();
        });
        lootrunCurseOverlay.setDisplayFunction(c -> {
            // The only separate overlay whose advancedCurses flag depends on config; it is true
            // just when curseOverlayStyle is ADVANCED.
            if (shouldRender() && overlayType.get() == OverlayType.SEPARATE) {
                return Optional.ofNullable(getOverlay(Wynncraft.lootrun.getCurrentLootrun(), c, false, false, false, false, true, (curseOverlayStyle.get() == CurseOverlayStyle.ADVANCED)));
            }
            return Optional.empty();
        });
        // Builds the initial previews right after all display functions are attached.
        setOverlaySamples();
    }

    /**
     * Does nothing when the warning is disabled. Otherwise it sends a three-line feedback message
     * whose last line holds a clickable link.
     */
    public void sendObscuredBeaconWarning() {
        if (obscuredBeaconWarn.get()) {
            class_2561 clickable = class_2561.method_43470("§cClick to disable this warning").method_27694(style -> {
                // ClickAction registers the callback and returns a command string; the click event
                // runs that command, which disables the warning and confirms it in chat.
                return style.method_10958(new class_2558.class_10609(ClickAction.of(() -> {
                            obscuredBeaconWarn.set(false);
                            McUtils.sendRaw(new TextBlock()
                                    .addLine("§c§lTurned off obscured beacon warnings")
                                    .addLine("§fRe-enable them in the Lootrun Overlays config")
                            );
                        }).registerAndGetCommand()
                ));
            });

            // The word Obscured is tinted with a flashing translucent gray and given a dark
            // underlay; the surrounding text uses section-sign color codes.
            McUtils.sendFeedback(new TextBlock()
                    .addLine(class_2561.method_43470("§c§lWarning: §fSince you have taken an ")
                            .method_10852(WynncraftFontTexts.addUnderlay(class_2561.method_43470("Obscured").method_54663(ColorInteger.GRAY_FLASH_TRANSLUCENT), 0x333333))
                            .method_10852(class_2561.method_43470(" §fbeacon,")))
                    .addLine(" §fthe lootrun overlay will likely desync.")
                    .addLine(class_2561.method_43470("§4[").method_10852(clickable).method_27693("§4]"))
            );

        }
    }

    /**
     * All four conditions must hold: the feature is functioning, the player is not in a raid, a
     * lootrun is active, and a current lootrun object exists. The null check protects getOverlay,
     * which dereferences the lootrun without checking.
     */
    private boolean shouldRender() {
        return shouldFunction() && !Wynncraft.raid.isInRaid() && Wynncraft.lootrun.isInLootrun() && Wynncraft.lootrun.getCurrentLootrun() != null;
    }

    /**
     * Expects a non-null lootrun; every caller reaches it only after shouldRender has returned
     * true.
     */
    private Overlay getOverlay(Lootrun lootrun, OverlayConfig config, boolean overall, boolean taken, boolean offers, boolean missions, boolean curses, boolean advancedCurses) {
        return lootrun.toOverlayTextBlock(config, overall, taken, offers, missions, curses, advancedCurses);
    }

    /**
     * Builds a fresh Lootrun from the sample JSON on each call, so no state carries over between
     * previews. It then replaces the beacon offers and renders through the same toOverlayTextBlock
     * path as the live overlays.
     */
    private Overlay sampleBlock(OverlayConfig config, boolean overall, boolean taken, boolean offers, boolean missions, boolean curses, boolean advancedCurses) {
        JsonObject sampleJson = Lootrun.sampleLootrunJson();
        Lootrun lootrun = new Lootrun();
        lootrun.importLootrunFromJsonData(sampleJson);

        // Each offer pairs a marker colour, plus an inner pair of a null value and JSON data, with
        // a camp challenge.
        ArrayList<Pair<Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>>, LootrunChallenge.CampChallenge>> list = new ArrayList<>();
        JsonObject json = new JsonObject();

        // All four offers share the same empty JsonObject and use null for the inner pair's first
        // element; they differ only in colour and challenge.
        list.add(Pair.of(Pair.of(PURPLE, Pair.of(null, json)), LootrunChallenge.SEChallenge.GROVE));
        list.add(Pair.of(Pair.of(AQUA, Pair.of(null, json)), LootrunChallenge.SEChallenge.GAUNTLET));
        list.add(Pair.of(Pair.of(GREEN, Pair.of(null, json)), LootrunChallenge.SEChallenge.RESPITE));
        list.add(Pair.of(Pair.of(BLUE, Pair.of(null, json)), LootrunChallenge.SEChallenge.PASSAGE));
        lootrun.setBeaconOffersList(list);

        return lootrun.toOverlayTextBlock(config, overall, taken, offers, missions, curses, advancedCurses);
    }

    /**
     * The flags are captured by value, so a deferred constructor builds the sample with the
     * settings in force when this method ran.
     */
    private void updateSampleOverlay(OverlayConfig config, boolean overall, boolean taken, boolean offers, boolean missions, boolean curses, boolean advancedCurses) {
        // Without a text renderer yet, defer building the sample until it is needed
        if (McUtils.getMinecraft().field_1772 == null) {
            config.setSampleOverlayConstructor(() -> sampleBlock(config, overall, taken, offers, missions, curses, advancedCurses));
        } else {
            config.setSampleOverlay(sampleBlock(config, overall, taken, offers, missions, curses, advancedCurses));
        }
    }

    /**
     * Calls updateSampleOverlay once per overlay, six calls in all. The combined sample receives
     * every toggle and the curse style. Each separate sample receives only its own toggle, with
     * the other flags false; for example, the offer sample gets offers=offerLines and nothing
     * else.
     */
    public void setOverlaySamples() {
        updateSampleOverlay(lootrunOverlay, overallLines.get(), takenLines.get(), offerLines.get(), missionLines.get(), cursesLines.get(), curseOverlayStyle.get() == CurseOverlayStyle.ADVANCED);
        updateSampleOverlay(lootrunInfoOverlay, overallLines.get(), false, false, false, false, false);
        updateSampleOverlay(lootrunBeaconOverlay, false, takenLines.get(), false, false, false, false);
        updateSampleOverlay(lootrunOfferOverlay, false, false, offerLines.get(), false, false, false);
        updateSampleOverlay(lootrunMissionTrialOverlay, false, false, false, missionLines.get(), false, false);
        updateSampleOverlay(lootrunCurseOverlay, false, false, false, false, cursesLines.get(), curseOverlayStyle.get() == CurseOverlayStyle.ADVANCED);
    }
}
