/*
 * Shows statistics for the current gathering session in an overlay and chooses when that session
 * resets automatically. The constructor builds every config entry. The auto-reset entries call
 * scheduleReset on the shared session tracker whenever they change, while the colour and hide-zero
 * entries rebuild the preview overlay. register installs a display function that builds a fresh
 * overlay from the current session and character cache each time it is asked. getNextReset hands
 * its work to the AutoReset strategy, whose INACTIVITY and DAILY constants read this feature's
 * singleton configs through static getters.
 */
package com.welraro.feature.professions;

import com.welraro.constant.ColorInteger;
import com.welraro.feature.Feature;
import com.welraro.feature.raid.RaidSessionFeature;
import com.welraro.persistent.config.ColorConfigImpl;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.Overlay;
import com.welraro.persistent.config.preset.ConfigPreset;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.screen.config.setting.DurationSettingBuilder;
import com.welraro.screen.config.setting.LocalTimeSettingBuilder;
import com.welraro.util.general.TimeUtils;
import com.welraro.util.text.OverlayTexts;
import com.welraro.util.text.RenderNodeBlock;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextUtils;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.character.cache.CharacterCache;
import com.welraro.wynncraft.professions.enums.GatheringType;
import com.welraro.wynncraft.professions.gathering.session.GatheringSession;

import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;

public class GatheringSessionFeature extends Feature {
    /**
     * Fixed choice of reset strategy; its value decides which of the two following configs appears
     * in the menu and how getNextReset computes its result.
     */
    public FixedValueConfig<AutoReset> autoReset;

    public Config<Duration> inactiveThreshold;

    public Config<LocalTime> dailyResetTime;

    public OverlayConfig sessionOverlay;
    public Config<Boolean> showNextReset;
    public Config<Boolean> hideZeros;

    private final ColorConfigImpl overlayColor;

    public GatheringSessionFeature(Feature parent) {
        super("Gathering Session", "Display various gathering statistics for your current session\n\n"
            + "§f⚠ Important Note\n§7If character profession data is hidden on your Wynncraft API, you will need to\npaste an API key into the §fAccess Token§7 field in the §fWynncraft API§7 feature config\n\nIf Welraro is unable to retrieve your character profession data,\nthe XP and Level lines in the Session overlay will be omitted", false, parent);

        createTitle("Gathering Session Data");

        // Reset Session
        createTextButton(class_2561.method_30163("Reset Session"), ColorInteger.LIGHT_RED, ColorInteger.RED, tb -> Wynncraft.gathering.SESSIONS.resetSessions())
            .setDisplayName("Reset Gathering Session")
            .setDescription("Click the button to reset your gathering session\nResetting gathering session does not affect overall data");

        // After a change, the tracker reschedules the reset and the settings screen is
        // repopulated, so the inactiveThreshold and dailyResetTime entries, whose menu visibility
        // depends on this value, are shown or hidden again.
        autoReset = createFixedValueConfig("autoReset", AutoReset.MINECRAFT_SESSION)
            .modify(m -> m.onSuccessfulSet((v, p) -> {
                Wynncraft.gathering.SESSIONS.scheduleReset();
                ConfigScreen.repopulateSettings();
            }))
            .setDisplayName("Auto Reset")
            .setDescription("When should the session data reset")
            .global();

        // Used only by AutoReset.INACTIVITY; it has a minimum of one second, and the cast assumes
        // the builder created for a Duration config is a DurationSettingBuilder, stepping by one
        // hour.
        inactiveThreshold = this.<Duration>createConfig("inactiveThreshold", Duration.ofHours(4))
            .modify(m -> m.onSuccessfulSet((v, p) -> Wynncraft.gathering.SESSIONS.scheduleReset()))
            .setMenuDisplayRequirement(c -> autoReset.is(AutoReset.INACTIVITY))
            .modify(m -> m.min(Duration.ofSeconds(1)))
            .modifyBuilder(b -> ((DurationSettingBuilder) b).setDelta(Duration.ofHours(1)))
            .setDisplayName("Inactive Threshold")
            .setDescription("Duration without gathering nodes collected required to reset your session")
            .global();

        // Used only by AutoReset.DAILY; it defaults to midnight and its setting steps by thirty
        // minutes, which relies on the builder being a LocalTimeSettingBuilder.
        dailyResetTime = this.<LocalTime>createConfig("dailyResetTime", LocalTime.of(0, 0))
            .modify(m -> m.onSuccessfulSet((v, p) -> Wynncraft.gathering.SESSIONS.scheduleReset()))
            .setMenuDisplayRequirement(c -> autoReset.is(AutoReset.DAILY))
            .modifyBuilder(b -> ((LocalTimeSettingBuilder) b).setDelta(Duration.ofMinutes(30)))
            .setDisplayName("Daily Time")
            .setDescription("Which time of the day should the session reset")
            .global();

        createTitle("Overlay");

        // The preview shown while configuring comes from overlaySampleBlock and not from live
        // session data.
        sessionOverlay = createOverlayConfig("sessionOverlay", true, 1D, 0D, 1D, OverlayConfig.Alignment.END, OverlayConfig.Alignment.START, OverlayConfig.Alignment.END)
            .setSampleOverlayConstructor(this::overlaySampleBlock)
            .setDisplayName("Gathering Session Overlay");

        showNextReset = createConfig("showNextReset", false)
            .setDisplayName("Show Reset Timer")
            .setDescription("Displays how long until next reset");

        // The preview is rebuilt on change so it immediately shows or drops the zero column.
        hideZeros = createConfig("hideZeros", false)
            .modify(m -> m.onSuccessfulSet((v, p) -> sessionOverlay.setSampleOverlay(overlaySampleBlock())))
            .setDisplayName("Hide Zeros")
            .setDescription("Hide values in session overlay that are zero");

        overlayColor = createColorConfig("overlayColor", ColorInteger.WHITE, 255)
                .setDisplayName("Overlay Color")
                .setDescription("Color theme of the Session overlay")
                .modify((colorConfig, alphaConfig) -> {
                    // Both the colour and the alpha part rebuild the preview, because
                    // overlaySampleBlock reads the combined colour.
                    colorConfig.onSuccessfulSet((v, p) -> sessionOverlay.setSampleOverlay(overlaySampleBlock()));
                    alphaConfig.onSuccessfulSet((v, p) -> sessionOverlay.setSampleOverlay(overlaySampleBlock()));
                });

        addAuthors("ExampleAuthor", "SampleAuthor");

        presetEnabledFrom(ConfigPreset.ADVANCED);

        // Must run after sessionOverlay is assigned, because register dereferences it.
        register();
    }

    @Override
    protected void onInitialized() {
        // Schedules the first reset once the feature is initialized, so the stored strategy and
        // thresholds apply without waiting for the user to change a setting.
        Wynncraft.gathering.SESSIONS.scheduleReset();
    }

    private void register() {
        // Called for each display; an empty Optional hides the overlay, while a present one
        // carries a newly built block.
        sessionOverlay.setDisplayFunction(c -> {
            if (this.shouldRender()) return Optional.of(makeOverlay());
            else return Optional.empty();
        });
    }

    protected boolean shouldRender() {
        // The overlay shows only when this feature is active and the gathering stat tracker's
        // shared render condition also holds.
        return this.shouldFunction() && GatheringStatTrackerFeature.getRenderCondition();
    }

    private Overlay makeOverlay() {
        GatheringSession session = Wynncraft.gathering.SESSIONS.getCurrentSession();

        // With no session the overlay stays visible but has no lines.
        if (session == null) return new TextBlock();

        // Reads the live config values here so the public overload can also be called with
        // explicit values.
        return makeOverlay(session, overlayColor.getColor(), hideZeros.get(), showNextReset.get());
    }

    public Overlay makeOverlay(GatheringSession session, int color, boolean hideZeros, boolean showNextReset) {
        // A gray bar padded by three offset units on each side, placed only between adjacent shown
        // values.
        class_2561 separator = class_2561.method_43473().method_10852(WynncraftFontTexts.getOffsetChar(3)).method_10852(OverlayTexts.makeOverlayText("|", ColorInteger.GRAY)).method_10852(WynncraftFontTexts.getOffsetChar(3));
        TextBlock textBlock = new TextBlock();

        // Integer division truncates partial seconds, so 1,999 ms shows as one second.
        String sessionTime = TimeUtils.secondsToColonSeparator(session.sessionTime().toMillis() / 1000L);

        OverlayTexts.makeOverlayHeader(sessionOverlay, "Gathering Session", color, 0).ifPresent(textBlock::addLine);

        textBlock.addLine(class_2561.method_43473()
                .method_10852(OverlayTexts.makeOverlayText("Time in Session: ", ColorInteger.GRAY))
                .method_10852(OverlayTexts.makeOverlayText(sessionTime, color))
        );

        Long nextReset = getNextReset();
        // A null value means the strategy never resets, and a negative value means the reset time
        // has already passed; neither case adds a line.
        if (nextReset != null && nextReset >= 0 && showNextReset) {
            textBlock.addLine(OverlayTexts.makeOverlayText("Resets In: ", ColorInteger.GRAY)
                    .method_10852(OverlayTexts.makeOverlayText(TimeUtils.secondsToColonSeparator(nextReset / 1000), color))
            );
        }

        class_5250 materialsGatheredText = class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("Materials Gathered: ", ColorInteger.GRAY));
        // Each line flag starts true when zeros are shown; when they are hidden it only becomes
        // true if some type has a nonzero value, so an all-zero line is dropped.
        boolean showMatText = !hideZeros;
        class_5250 xpGainedText = class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("XP Gained: ", ColorInteger.GRAY));
        boolean showXpText = !hideZeros;
        class_5250 levelsIncreasedText = class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("Levels Increased: ", ColorInteger.GRAY));
        boolean showLevelText = !hideZeros;

        GatheringType[] types = GatheringType.validValues();

        // XP and level lines depend on character profession data; when the cache is missing or its
        // gathering XP sums to zero, both lines are left out whatever the session holds.
        boolean xpDataExists = false;
        CharacterCache cache = Wynncraft.character.getCurrentCharacterCache();
        if (cache != null) {
            long xp = Arrays.stream(types).mapToLong(t -> cache.gathering.getOrDefault(t, 0L)).sum();
            if (xp != 0) xpDataExists = true;
        }

        for (int i = 0; i < types.length; i++) {
            GatheringType type = types[i];
            // The types after this one, used to look ahead and decide whether a separator is
            // needed after this value.
            List<GatheringType> nexts = Arrays.stream(types).skip(i+1).toList();

            boolean nextMaterialsGatheredNonzero = false;
            boolean nextXPGainedNonzero = false;
            boolean nextLevelsIncreasedNonzero = false;
            for (GatheringType nextType : nexts) {
                if (session.matsGathered.getOrDefault(nextType, 0) != 0) {
                    nextMaterialsGatheredNonzero = true;
                }
                if (session.xpGained.getOrDefault(nextType, 0L) != 0) {
                    nextXPGainedNonzero = true;
                }
                // Level increases at or below 1e-9 count as zero, so rounding noise does not keep
                // a separator alive.
                if (session.getLevelIncrease(nextType) > 0.000000001) {
                    nextLevelsIncreasedNonzero = true;
                }
            }

            int materialsGathered = session.matsGathered.getOrDefault(type, 0);
            // When hideZeros is off, every value is shown, including zeros.
            boolean showMaterials = materialsGathered != 0 || !hideZeros;
            // A separator follows a value only if some later value will also be shown; without
            // this, hiding the trailing zeros would leave a dangling bar.
            boolean showLaterMat = !hideZeros || nextMaterialsGatheredNonzero;
            long xpGained = session.xpGained.getOrDefault(type, 0L);
            boolean showXP = xpGained != 0 || !hideZeros;
            boolean showLaterXP = !hideZeros || nextXPGainedNonzero;
            double levelIncrease = session.getLevelIncrease(type);
            // With hideZeros on, any level increase below 1e-9, negative ones included, is not
            // appended.
            boolean showLevels = !(levelIncrease < 0.000000001) || !hideZeros;
            boolean showLaterLvl = !hideZeros || nextLevelsIncreasedNonzero;

            if (showMaterials) materialsGatheredText.method_10852(OverlayTexts.makeOverlayText(
                    String.valueOf(materialsGathered),
                    type.getColor()
            ));
            if (showXP) xpGainedText.method_10852(OverlayTexts.makeOverlayText(
                    TextUtils.formatBigNumber(xpGained),
                    type.getColor()));
            if (showLevels) levelsIncreasedText.method_10852(OverlayTexts.makeOverlayText(
                    String.format("%.2f", levelIncrease),
                    type.getColor()
            ));

            // The last type never gets a separator. For example, with hideZeros on and materials
            // 614, 0, 5, 225: 614 gets a bar because 5 follows, 0 is skipped, 5 gets a bar because
            // 225 follows, and 225 gets none, which gives "614 | 5 | 225".
            if (!nexts.isEmpty()) {
                if (showMaterials && showLaterMat) materialsGatheredText.method_10852(separator);
                if (showXP && showLaterXP) xpGainedText.method_10852(separator);
                if (showLevels && showLaterLvl) levelsIncreasedText.method_10852(separator);
            }

            // Any nonzero value in a category marks that whole line for display; this check uses
            // != 0, not the 1e-9 threshold used above.
            if (hideZeros) {
                if (materialsGathered != 0) showMatText = true;
                if (xpGained != 0) showXpText = true;
                if (levelIncrease != 0) showLevelText = true;
            }
        }

        if (showMatText) textBlock.addLine(materialsGatheredText);
        // The XP and level lines also require xpDataExists, while the materials line only needs
        // its own flag.
        if (showXpText && xpDataExists) textBlock.addLine(xpGainedText);
        if (showLevelText && xpDataExists) textBlock.addLine(levelsIncreasedText);
        return textBlock;
    }

    /**
     * Builds a fixed preview with hard-coded sample strings; the second (gold) column is zero and
     * is removed together with its separator when hideZeros is on, matching what the live overlay
     * does.
     */
    private Overlay overlaySampleBlock() {
        class_2561 separator = class_2561.method_43473().method_10852(WynncraftFontTexts.getOffsetChar(3)).method_10852(OverlayTexts.makeOverlayText("|", ColorInteger.GRAY)).method_10852(WynncraftFontTexts.getOffsetChar(3));

        TextBlock textBlock = new TextBlock();
        // Colour is read once here, so the preview reflects the colour at build time; the colour
        // configs' set listeners rebuild it.
        int color = overlayColor.getColor();

        OverlayTexts.makeOverlayHeader(sessionOverlay, "Gathering Session", color, 0).ifPresent(textBlock::addLine);
        textBlock.addLine(class_2561.method_43473()
            .method_10852(OverlayTexts.makeOverlayText("Time in session: ", ColorInteger.GRAY))
            .method_10852(OverlayTexts.makeOverlayText("1:24:32", color)));

        textBlock.addLine(class_2561.method_43473()
                .method_10852(OverlayTexts.makeOverlayText("Materials gathered: ", ColorInteger.GRAY))
                .method_10852(OverlayTexts.makeOverlayText("614", ColorInteger.WHITE))
                  .method_10852(separator)
                  .method_10852(hideZeros.get() ? class_2561.method_30163("") : class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("0", ColorInteger.GOLD))
                  .method_10852(separator))
                .method_10852(OverlayTexts.makeOverlayText("5", ColorInteger.YELLOW))
                .method_10852(separator)
                .method_10852(OverlayTexts.makeOverlayText("225", ColorInteger.AQUA))
        );

        textBlock.addLine(class_2561.method_43473()
            .method_10852(OverlayTexts.makeOverlayText("XP gained: ", ColorInteger.GRAY))
            .method_10852(OverlayTexts.makeOverlayText("12.20M", ColorInteger.WHITE))
                .method_10852(separator)
                .method_10852(hideZeros.get() ? class_2561.method_30163("") : class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("0", ColorInteger.GOLD))
                    .method_10852(separator))
            .method_10852(OverlayTexts.makeOverlayText("97.73K", ColorInteger.YELLOW))
                .method_10852(separator)
                .method_10852(OverlayTexts.makeOverlayText("4.83M", ColorInteger.AQUA))
        );

        textBlock.addLine(class_2561.method_43473()
            .method_10852(OverlayTexts.makeOverlayText("Levels increased: ", ColorInteger.GRAY))
            .method_10852(OverlayTexts.makeOverlayText("1.56", ColorInteger.WHITE))
                .method_10852(separator)
                .method_10852(hideZeros.get() ? class_2561.method_30163("") : class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("0.00", ColorInteger.GOLD))
                    .method_10852(separator))
            .method_10852(OverlayTexts.makeOverlayText("0.01", ColorInteger.YELLOW))
                .method_10852(separator)
                .method_10852(OverlayTexts.makeOverlayText("0.64", ColorInteger.AQUA))
        );

        // Unlike makeOverlay, the preview is wrapped in a RenderNodeBlock.
        return new RenderNodeBlock().appendBlock(textBlock);
    }

    public static GatheringSessionFeature getInstance() {
        return getInstance(GatheringSessionFeature.class);
    }

    /**
     * These static getters let the AutoReset constants, which have no reference to a feature
     * instance, reach the singleton's configs.
     */
    private static Duration getInactiveThreshold() {
        return getInstance().inactiveThreshold.get();
    }

    private static LocalTime getDailyResetTime() {
        return getInstance().dailyResetTime.get();
    }

    public static AutoReset getAutoReset() {
        return getInstance().autoReset.get();
    }

    /**
     * Combines the last gathering activity, the last reset time and the current wall-clock time in
     * milliseconds, all passed to the selected strategy; it returns null for strategies that never
     * schedule a reset.
     */
    public @Nullable Long getNextReset() {
        return autoReset.get().nextReset(
            Wynncraft.gathering.DATA.getLastActivity(),
            Wynncraft.gathering.SESSIONS.lastReset.get(),
            System.currentTimeMillis()
        );
    }

    /**
     * Each constant supplies its own nextReset calculation, and the name and description are
     * exposed through the fixed-value config interface.
     */
    public enum AutoReset implements FixedValueConfig.FixedValueEnum<AutoReset> {
        MINECRAFT_SESSION("Minecraft Session", "Resets on minecraft launch") {
            @Override
            public Long nextReset(long lastModify, long lastReset, long current) {
                // Never returns a time; any reset for this mode has to come from outside this
                // calculation.
                return null;
            }
        },
        INACTIVITY("Inactivity", "Resets after a configurable amount of time of not gathering a node") {
            @Override
            public Long nextReset(long lastModify, long lastReset, long current) {
                // The threshold is read from the singleton each call, so changing the config takes
                // effect on the next evaluation.
                long threshold = getInactiveThreshold().toMillis();
                // For example, lastModify 1,000,000, a 4-hour threshold (14,400,000) and current
                // 10,000,000 give 5,400,000 ms, displayed as 5400 seconds; once idle time passes
                // the threshold the result turns negative.
                return lastModify + threshold - current;
            }
        },
        DAILY("Daily", "Resets at a configurable time daily") {
            @Override
            public Long nextReset(long lastModify, long lastReset, long current) {
                // Reuses the raid feature's daily calculation, measured from the last reset rather
                // than from last activity, in the system default time zone.
                return RaidSessionFeature.AutoReset.getNextReset(lastReset, current, getDailyResetTime(), ZoneId.systemDefault());
            }
        },
        DISABLED("Disabled", "Do not reset automatically") {
            @Override
            public Long nextReset(long lastModify, long lastReset, long current) {
                // Always null, so no reset is scheduled and the reset timer line never appears.
                return null;
            }
        };

        private final String name;
        private final String description;

        AutoReset(String name, String description) {
            this.name = name;
            this.description = description;
        }

        /**
         * @return milliseconds until it should auto-reset -- ranges from (-inf, inf) -- or null if never
         */
        public abstract @Nullable Long nextReset(long lastModify, long lastReset, long current);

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
     * Static access to the configured overlay colour for code without a feature instance.
     */
    public static int overlayColor() {
        return getInstance().overlayColor.getColor();
    }
}
