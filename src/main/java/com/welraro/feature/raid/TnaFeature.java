/*
 * Adds helpers for three rooms of one raid. In Flooding Canyon it draws fixed rift waypoints and a
 * shaman lineup. In Weeping Soulroot it reads the grotto colour from chat to register a tree path
 * and show a title, and it runs a void hole countdown. In Blueshift Wilds it shows a Bulb Keeper
 * warning and a rotating direction arrow. Event handlers write the mutable fields below and the
 * HUD render handler and overlay display functions read them, with each room check going through
 * the current tracked raid. The arrow appears only after both the spawn chat line and the matching
 * sound have been seen, and it stays until a capture message or the end of the raid.
 */
package com.welraro.feature.raid;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.RenderMainHudEvent;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.persistent.config.ColorConfigImpl;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.component.FeatureBooleanConfig;
import com.welraro.persistent.config.component.Overlay;
import com.welraro.persistent.config.preset.ConfigPreset;
import com.welraro.service.Services;
import com.welraro.service.render.PathRegistration;
import com.welraro.service.render.PathRegistrationUtils;
import com.welraro.service.render.PathStyle;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.render.PingRenderer;
import com.welraro.util.text.OverlayHelper;
import com.welraro.util.text.OverlayTexts;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.character.CharacterType;
import com.welraro.wynncraft.paths.TnaPaths;
import com.welraro.wynncraft.raid.TrackedRaid;
import com.welraro.wynncraft.raid.event.RaidEvents;
import com.welraro.wynncraft.raid.types.TNA;

import java.time.Duration;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_10799;
import net.minecraft.class_124;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_746;

import org.joml.Matrix3x2fStack;

public class TnaFeature extends Feature {

    // ── Grotto ──────────────────────────────────────────────────────────────
    private static final Pattern GROTTO_PATTERN =
            Pattern.compile("^The Interdimensional Isoptera is in the (Gray|Black|White|Orange|Blue) Grotto");
    // ── Void holes ──────────────────────────────────────────────────────────
    private static final Pattern VOID_HOLE_OPEN_PATTERN =
            Pattern.compile("The void holes inside the tree are open!");
    /**
     * Length of the countdown window; the void hole display function subtracts the elapsed wall
     * time from it.
     */
    private static final long VOID_HOLE_DURATION_MS = 8_000L;
    // ── Shaman berry ────────────────────────────────────────────────────────
    private static final class_243 SHAMAN_POS = new class_243(27758.0, 6.0, -22050.0);
    /**
     * The lineup stays drawn only while the player is within 100 of this point or of SHAMAN_POS.
     */
    private static final class_243 AIM_POS    = new class_243(27739.0, 8.8, -22049.5);
    /**
     * Textures for the lineup pings, the rift pings and the Bulb Keeper arrow, all under the
     * welraro namespace.
     */
    private static final class_2960 RELIK_TEXTURE  = class_2960.method_60655("welraro", "textures/misc/relik.png");
    private static final class_2960 TARGET_TEXTURE = class_2960.method_60655("welraro", "textures/wynncraft/icons/target.png");
    private static final class_2960 RIFT_TEXTURE   = class_2960.method_60655("welraro", "textures/wynncraft/icons/rift.png");
    private static final class_2960 ARROW_TEXTURE  = class_2960.method_60655("welraro", "textures/misc/arrow.png");
    // ── Bulb Keeper wilds ────────────────────────────────────────────────────
    private static final class_2960 BULB_SOUND = class_2960.method_60655("minecraft", "item.goat_horn.sound.7");
    /**
     * Fixed rift coordinates, each drawn as an icon every HUD frame while voidRiftPings is on and
     * the player is in Flooding Canyon.
     */
    private static final List<class_243> RIFT_POSITIONS = List.of(
            new class_243(27749.0, 13.0, -22051.0),
            new class_243(27743.0, 13.0, -22061.0),
            new class_243(27742.0, 13.0, -22039.0),
            new class_243(27714.0, 13.0, -22027.0),
            new class_243(27715.0, 13.0, -22042.0),
            new class_243(27712.0, 13.0, -22060.0),
            new class_243(27725.0, 13.0, -22067.0)
    );
    /**
     * Size of the arrow texture in pixels. The sample overlay reports it as its size, and
     * renderBulbArrow uses it for the drawn region and for the label offset.
     */
    private static final int ARROW_W = 11;
    private static final int ARROW_H = 11;
    /**
     * Fraction of the remaining angle the arrow turns each rendered frame. With 100 degrees left
     * it turns 15, then 12.75 of the remaining 85, and so on.
     */
    private static final float ARROW_LERP_FACTOR = 0.15f;

    // ── Config fields ────────────────────────────────────────────────────────
    public final FeatureBooleanConfig voidRiftPings;

    /**
     * Applies only to characters that isShamanBerryEligible accepts, which reads ability tree
     * nodes; the description's advice to scan the tree follows from that.
     */
    public final FeatureBooleanConfig shamanBerryLineup;

    public final OverlayConfig grottoOverlay;

    public final FeatureBooleanConfig treePath;

    public final FixedValueConfig<PathStyle> pathStyle;

    public final ColorConfigImpl pathColor;

    public final OverlayConfig voidHoleOverlay;

    public final OverlayConfig bulbWarningOverlay;

    public final OverlayConfig bulbArrowOverlay;

    // ── Runtime state ────────────────────────────────────────────────────────

    // Path registration (entrance path + grotto path)
    private PathRegistration paths;

    // Shaman berry
    private boolean shamanBerryActive = false;

    /**
     * Volatile makes writes from the message handler visible to the overlay display function,
     * which both reads and clears it. Opening records the wall-clock start used for the countdown.
     */
    private volatile boolean voidHoleOpen = false;
    private volatile long    voidHoleOpenWallTime = 0;

    // Bulb Keeper arrow state
    private double  bulbX, bulbZ;
    /**
     * Both flags must be set before the arrow is drawn: one by the spawn sound, one by the spawn
     * chat line. resetBulbState clears them.
     */
    private boolean bulbSoundFired   = false;
    private boolean bulbChatFired    = false;
    /**
     * Smoothed arrow angle in degrees, kept in [0, 360). It is never reset, so each new spawn
     * starts easing from the last shown angle.
     */
    private float   bulbDisplayAngle = 0f;

    // ─────────────────────────────────────────────────────────────────────────

    public TnaFeature() {
        super(null, "tna", "The Nameless Anomaly", "Utilities for The Nameless Anomaly raid rooms", false, ConfigCategories.RAID, true);
        this.presetEnabledFrom(ConfigPreset.ENDGAME);

        this.createTitle("Flooding Canyon");

        this.voidRiftPings = this.createBoolConfig("voidRiftPings", true)
                .setDisplayName("Void Rift Pings").setDescription("Void rift waypoints for the Flooding Canyon room");

        this.shamanBerryLineup = this.createBoolConfig("shamanBerryLineup", true)
                .setDisplayName("Shaman Berry Lineup").setDescription("Shaman berry lineup ping for the Flooding Canyon room. Scan your ability tree first.");

        this.createTitle("Weeping Soulroot - Overlays");

        this.grottoOverlay = this.createOverlayConfig("grottoOverlay", false, 0.5, 0.4, 3.5, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER)
                .setDisplayName("Grotto Display").setDescription("Display the Interdimensional Isoptera location as a title on tree entry");

        this.voidHoleOverlay = this.createOverlayConfig("voidHoleOverlay", false, 0.5, 0.45, 1.5, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER)
                .setDisplayName("Void Hole Timer")
                .setDescription("Countdown and status overlay for void holes in Weeping Soulroot");
        this.voidHoleOverlay.getEnabledConfig().presetFrom(ConfigPreset.ADVANCED, true);

        this.createTitle("Weeping Soulroot - Tree Path");

        this.treePath = this.createBoolConfig("treePath", true)
                .setDisplayName("Tree Path").setDescription("Renders a path to the detected grotto color");

        // Style and colour are passed to PathRegistrationUtils on every activatePath call, so a
        // change applies at the next grotto detection.
        this.pathStyle = this.createFixedValueConfig("pathStyle", PathStyle.TUBE)
                .setDisplayName("Path Style").setDescription("Display style of the path line");

        this.pathColor = this.createColorConfig("pathColor", ColorInteger.GOLD)
                .setDisplayName("Path Color").setDescription("Color of the path line");

        this.createTitle("Blueshift Wilds");

        this.bulbWarningOverlay = this.createOverlayConfig("bulbWarning", true, 0.5, 0.25, 3.5, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER)
                .setDisplayName("Bulb Keeper Warning")
                .setDescription("Display warning overlay when a Bulb Keeper spawn audio cue is detected");

        this.bulbArrowOverlay = this.createOverlayConfig("bulbArrow", true, 0.5, 0.5, 2.0, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER)
                .setDisplayName("Bulb Keeper Arrow")
                .setDescription("Display direction arrow to the Bulb Keeper spawn audio cue");

        // The preview uses the same uppercase colour word and formatting that
        // activateGrottoDisplay builds at runtime.
        this.grottoOverlay.setSampleOverlay(
                new TextBlock().addLine(class_2561.method_43470("GRAY").method_27692(class_124.field_1068))
        );

        this.voidHoleOverlay.setSampleOverlay(
                new TextBlock().addLine(
                        class_2561.method_43470("Void Hole Opened! Closing in 8.0 s!").method_27692(class_124.field_1061)
                )
        );
        this.voidHoleOverlay.setCacheInterval(50L);
        // Returns nothing when the feature or overlay is off or the player is outside Weeping
        // Soulroot. It also drops the open flag there, so an unfinished countdown does not come
        // back on the next entry to the room.
        this.voidHoleOverlay.setDisplayFunction(c -> {
            if (!this.shouldFunction() || !this.voidHoleOverlay.isEnabled() || !isInWeepingSoulroot()) {
                this.voidHoleOpen = false;
                return Optional.empty();
            }
            if (!this.voidHoleOpen) {
                return Optional.of(new TextBlock().addLine(class_2561.method_43470("Void Hole Closed!").method_27692(class_124.field_1080)));
            }
            // The long difference is divided by 1000.0 to give seconds, and negatives are clamped
            // to 0. For example, 5,300 ms after opening gives (8000 - 5300) / 1000.0 = 2.7 s,
            // which is at or below 3.0 and so picks the second colour.
            double remainingSeconds = Math.max(0, (VOID_HOLE_DURATION_MS - (System.currentTimeMillis() - this.voidHoleOpenWallTime)) / 1000.0);
            if (remainingSeconds <= 0) {
                // After expiry the flag is cleared, so later calls go straight to the closed text
                // until another open message arrives.
                this.voidHoleOpen = false;
                return Optional.of(new TextBlock().addLine(class_2561.method_43470("Void Hole Closed!").method_27692(class_124.field_1080)));
            }
            class_124 color = remainingSeconds > 3.0 ? class_124.field_1061 : class_124.field_1079;
            String text = String.format("Void Hole Opened! Closing in %.1f s!", remainingSeconds);
            return Optional.of(new TextBlock().addLine(class_2561.method_43470(text).method_27692(color)));
        });

        this.bulbWarningOverlay.setSampleOverlay(
                new TextBlock().addTitle(
                        class_2561.method_43470("BULB KEEPER SPAWNED!").method_54663(ColorInteger.PURE_RED).method_27694(s -> s.method_10982(true))
                )
        );

        // The preview has no state to read, so it reports a fixed 11 by 11 non-empty size. It
        // draws the arrow texture through the default renderer and adds the same label that
        // renderBulbArrow places.
        this.bulbArrowOverlay.setSampleOverlay(new Overlay() {
            @Override public int getWidth() { return ARROW_W; }
            @Override public int getHeight() { return ARROW_H; }
            @Override public boolean isEmpty() { return false; }

            @Override
            public class_2960 getTexture() { return ARROW_TEXTURE; }

            @Override
            public void renderOverlay(class_332 context, class_327 textRenderer, double anchorX, double anchorY, OverlayConfig.Alignment alignmentX, OverlayConfig.Alignment alignmentY, OverlayConfig.Alignment alignmentText, double scale, int color) {
                Overlay.super.renderOverlay(context, textRenderer, anchorX, anchorY, alignmentX, alignmentY, alignmentText, scale, color);
                // The label sits half the arrow height (scaled) plus a full unscaled arrow height
                // above the anchor. With anchorY 200 and scale 2 that is (int)(200 - 11) - 11 =
                // 178.
                int labelY = (int) (anchorY - 5.5 * scale) - ARROW_H;
                OverlayTexts.makeOverlayHeader(TnaFeature.this.bulbArrowOverlay, "Bulb Keeper", ColorInteger.RED, ColorInteger.BLACK).ifPresent(h -> context.method_27534(textRenderer, h, (int) anchorX, labelY, -1));
            }
        });
    }

    @EventHandler(phase = Phase.POST)
    public void onRaidMessage(RaidEvents.RaidMessage event) {
        if (!this.shouldFunction()) return;
        String message = event.getMessage().getString();

        // A repeated open message restamps the start time, which restarts the 8 s countdown.
        if (this.voidHoleOverlay.isEnabled() && isInWeepingSoulroot() && VOID_HOLE_OPEN_PATTERN.matcher(message).find()) {
            this.voidHoleOpenWallTime = System.currentTimeMillis();
            this.voidHoleOpen = true;
        }

        // Blueshift parsing runs separately from the void hole check, so the same raid message can
        // feed both.
        if (isInBlueshiftWilds()) this.handleBlueshiftMessage(message);
    }

    @EventHandler(phase = Phase.POST)
    public void onMessage(S2CPacketEvents.ChatMsg event) {
        // Grotto detection reads plain chat packets rather than raid messages and runs only inside
        // Weeping Soulroot.
        if (!this.shouldFunction() || !isInWeepingSoulroot()) return;
        this.handleGrottoMessage(event.getText().getString());
    }

    @EventHandler(phase = Phase.POST)
    public void onSound(S2CPacketEvents.PlaySound event) {
        // No shouldFunction check here. The latest matching sound overwrites the stored position,
        // so the arrow points at the most recent cue.
        if (!isInBlueshiftWilds()) return;
        var soundEvent = event.getSound().comp_349();
        // Only the sound whose identifier equals BULB_SOUND is recorded.
        if (!soundEvent.comp_3319().equals(BULB_SOUND)) return;
        this.bulbX = event.getX();
        this.bulbZ = event.getZ();
        this.bulbSoundFired = true;
    }

    @EventHandler(phase = Phase.POST)
    public void onRenderHud(RenderMainHudEvent event) {
        // Runs each HUD frame. Every drawing branch checks its own config and room, so one
        // disabled part does not stop the others.
        if (this.shamanBerryLineup.shouldFunction()) this.renderShamanBerryLineup(event);

        if (this.voidRiftPings.shouldFunction() && isInFloodingCanyon()) {
            for (class_243 pos : RIFT_POSITIONS) {
                PingRenderer.renderIcon(event.getContext(), pos, RIFT_TEXTURE, -1);
            }
        }

        if (this.bulbArrowOverlay.isEnabled()) this.renderBulbArrow(event);
    }

    @EventHandler(phase = Phase.POST)
    public void onRaidEnd(RaidEvents.End event) {
        // Paths are not closed here; they are closed only by onDisable or replaced at the next
        // grotto detection.
        this.shamanBerryActive = false;
        this.resetBulbState();
    }

    @Override
    protected void onDisable() {
        this.closePaths();
    }

    // ════════════════════════════════════════════════════════════════════════
    //  Grotto iso detection + path + overlay display
    // ════════════════════════════════════════════════════════════════════════

    private void handleGrottoMessage(String message) {
        // Colour prefixes are removed first because the pattern is anchored at the start of the
        // text.
        Matcher matcher = GROTTO_PATTERN.matcher(GeneralUtils.removeColorPrefix(message));
        if (!matcher.find()) return;

        String color = matcher.group(1);
        if (color == null) return;

        // Activate tree path to the detected grotto
        if (this.treePath.shouldFunction()) {
            this.activatePath(color);
        }

        // Activate grotto title display
        if (this.grottoOverlay.isEnabled() && isInWeepingSoulroot()) {
            this.activateGrottoDisplay(color);
        }
    }

    private void activateGrottoDisplay(String color) {
        TextBlock textBlock = new TextBlock()
                .addLine(class_2561.method_43470(color.toUpperCase()).method_27692(class_124.field_1068));

        // The title shows the uppercase colour for two seconds through the shared overlay helper.
        OverlayHelper.registerOverlay(textBlock, this.grottoOverlay, Duration.ofSeconds(2));
    }

    // ════════════════════════════════════════════════════════════════════════
    //  Blueshift Wilds — Bulb Keeper warning
    // ════════════════════════════════════════════════════════════════════════

    private void handleBlueshiftMessage(String message) {
        // Plain substring checks are used, so the phrase may appear anywhere in the message. The
        // chat flag is set even when the warning overlay is off, because the arrow still needs it.
        if (message.contains("A Bulb Keeper has spawned!")) {
            this.bulbChatFired = true;
            if (this.bulbWarningOverlay.isEnabled()) {
                TextBlock textBlock = new TextBlock().addTitle(
                        class_2561.method_43470("BULB KEEPER SPAWNED!").method_54663(ColorInteger.PURE_RED).method_27694(s -> s.method_10982(true))
                );
                OverlayHelper.registerOverlay(textBlock, this.bulbWarningOverlay, Duration.ofSeconds(2));
            }
        }
        // A capture clears both flags, which hides the arrow until both a new sound and a new
        // spawn message arrive.
        if (message.contains("A Red Bulb has been captured!")) this.resetBulbState();
    }

    // ════════════════════════════════════════════════════════════════════════
    //  Shaman berry
    // ════════════════════════════════════════════════════════════════════════

    private void renderShamanBerryLineup(RenderMainHudEvent event) {
        // The active flag latches. Eligibility is checked only while inactive, and once on, the
        // lineup stays until the player leaves the canyon, moves away from both points, or the
        // raid ends.
        if (!this.shamanBerryActive && isInFloodingCanyon() && isShamanBerryEligible()) {
            this.shamanBerryActive = true;
        }
        if (!this.shamanBerryActive) return;

        if (!isInFloodingCanyon()) {
            this.shamanBerryActive = false;
            return;
        }

        class_746 player = McUtils.getPlayer();
        if (player == null) return;

        class_243 playerPos = player.method_73189();

        // When the method_1022 result exceeds 100 for both points, the latch turns off, and it
        // turns back on only when the eligibility check passes again.
        if (playerPos.method_1022(SHAMAN_POS) > 100 && playerPos.method_1022(AIM_POS) > 100) {
            this.shamanBerryActive = false;
            return;
        }

        PingRenderer.renderIcon(event.getContext(), SHAMAN_POS, RELIK_TEXTURE, -1);
        PingRenderer.renderIcon(event.getContext(), AIM_POS, TARGET_TEXTURE, -1);
        PingRenderer.renderText(event.getContext(), McUtils.getTextRenderer(), SHAMAN_POS, "Stand Here!", -1, null, 0);
        PingRenderer.renderText(event.getContext(), McUtils.getTextRenderer(), AIM_POS, "Aim Here!", -1, null, 0);
    }

    // ════════════════════════════════════════════════════════════════════════
    //  Bulb Keeper direction arrow
    // ════════════════════════════════════════════════════════════════════════

    private void renderBulbArrow(RenderMainHudEvent event) {
        // The enabled check repeats the caller's; the room and both spawn flags must also hold.
        if (!isInBlueshiftWilds() || !this.bulbSoundFired || !this.bulbChatFired || !this.bulbArrowOverlay.isEnabled()) return;

        class_746 player = McUtils.getPlayer();
        if (player == null) return;

        // Only the horizontal offset from player to sound is used, so height differences do not
        // change the arrow.
        double dx = this.bulbX - player.method_23317();
        double dz = this.bulbZ - player.method_23321();

        // atan2(-dx, dz) turns the offset into a heading in degrees, and subtracting method_36454
        // makes it relative to the player. With the sound straight along +z (dx 0, dz 10) and
        // method_36454 giving 0, this is 0 and raw is 270. Java's % can give a negative raw value,
        // for example -20, which the next step absorbs.
        float mcYaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        float rawAngleDeg = (mcYaw - player.method_36454() + 270f) % 360f;

        // Ease the displayed angle toward the target along the shortest arc
        float diff = ((rawAngleDeg - this.bulbDisplayAngle) % 360f + 540f) % 360f - 180f;
        // With a step of at most 27 degrees either way, adding 360 before the modulo keeps the
        // result in [0, 360). For example, 350 + 20 × 0.15 = 353.
        this.bulbDisplayAngle = (this.bulbDisplayAngle + diff * ARROW_LERP_FACTOR + 360f) % 360f;
        // Degrees to radians, since the matrix rotate takes radians.
        float rotRad = this.bulbDisplayAngle * 0.017453292F;

        class_310 client = class_310.method_1551();
        int screenWidth = client.method_22683().method_4486(), screenHeight = client.method_22683().method_4502();
        double scale = this.bulbArrowOverlay.getScale();
        // Converts the configured overlay position into a screen anchor for the current scaled
        // window size.
        float anchorX = (float) this.bulbArrowOverlay.preciseX(screenWidth);
        float anchorY = (float) this.bulbArrowOverlay.preciseY(screenHeight);

        class_332 context = event.getContext();
        Matrix3x2fStack m = context.method_51448();
        // The push and pop keep translate, scale and rotate limited to the arrow; the label is
        // drawn afterwards and is not rotated.
        m.pushMatrix();
        m.translate(anchorX, anchorY);
        m.scale((float) scale, (float) scale);
        m.rotate(rotRad);
        // The texture is drawn around the rotation origin. Integer division makes -11 / 2 = -5, so
        // it spans -5 to 6 on each axis.
        context.method_25291(
                class_10799.field_56883,
                ARROW_TEXTURE,
                -ARROW_W / 2, -ARROW_H / 2,
                0f, 0f,
                ARROW_W, ARROW_H,
                ARROW_W, ARROW_H,
                -1
        );
        m.popMatrix();

        // Same label placement as the preview, so the live arrow matches what the layout editor
        // shows.
        int labelY = (int) (anchorY - 5.5 * scale) - ARROW_H;
        OverlayTexts.makeOverlayHeader(this.bulbArrowOverlay, "Bulb Keeper", ColorInteger.RED, ColorInteger.BLACK).ifPresent(h -> context.method_27534(McUtils.getTextRenderer(), h, (int) anchorX, labelY, -1));
    }

    // ════════════════════════════════════════════════════════════════════════
    //  Path helpers
    // ════════════════════════════════════════════════════════════════════════

    private void activatePath(String grotto) {
        // An open registration is cleared and reused; otherwise a new one is opened with a
        // condition that becomes true once the player is no longer in Weeping Soulroot.
        if (this.paths == null || this.paths.isClosed()) this.paths = Services.pathRender.open(() -> !isInWeepingSoulroot());
        else                          this.paths.clear();

        // Every route starts with ENTRANCE_TO_GRAY and adds the segments toward the chosen grotto.
        // Orange also registers BLUE_TO_ORANGE, and Blue ends with an exit segment. Any other
        // string matches no case and leaves the registration empty.
        switch (grotto) {
            case "Gray" -> PathRegistrationUtils.registerWithConfigs(this.paths,
                    this.pathStyle, this.pathColor, TnaPaths.ENTRANCE_TO_GRAY, TnaPaths.GRAY_ISOPTERA);
            case "Black" -> PathRegistrationUtils.registerWithConfigs(this.paths,
                    this.pathStyle, this.pathColor, TnaPaths.ENTRANCE_TO_GRAY, TnaPaths.GRAY_TO_BLACK, TnaPaths.BLACK_ISOPTERA);
            case "White" -> PathRegistrationUtils.registerWithConfigs(this.paths,
                    this.pathStyle, this.pathColor, TnaPaths.ENTRANCE_TO_GRAY, TnaPaths.GRAY_TO_BLACK, TnaPaths.BLACK_TO_WHITE, TnaPaths.WHITE_ISOPTERA);
            case "Orange" -> PathRegistrationUtils.registerWithConfigs(this.paths,
                    this.pathStyle, this.pathColor, TnaPaths.ENTRANCE_TO_GRAY, TnaPaths.GRAY_TO_BLUE, TnaPaths.GRAY_BLUE_TO_ORANGE, TnaPaths.ORANGE_ISOPTERA, TnaPaths.BLUE_TO_ORANGE);
            case "Blue" -> PathRegistrationUtils.registerWithConfigs(this.paths,
                    this.pathStyle, this.pathColor, TnaPaths.ENTRANCE_TO_GRAY, TnaPaths.GRAY_TO_BLUE, TnaPaths.GRAY_BLUE_TO_EXIT);
        }
    }

    /**
     * The field is nulled after closing so the next activatePath opens a new registration instead
     * of clearing a closed one.
     */
    private void closePaths() {
        if (this.paths != null) {
            this.paths.close();
            this.paths = null;
        }
    }

    /**
     * Only the spawn flags are cleared; the stored position stays until the next matching sound
     * overwrites it.
     */
    private void resetBulbState() {
        this.bulbSoundFired = false;
        this.bulbChatFired  = false;
    }

    // ════════════════════════════════════════════════════════════════════════
    //  Static helpers
    // ════════════════════════════════════════════════════════════════════════

    /** Arrow marker for the Gray, Black, Blue and Orange grottos; empty text for any other color. */
    private static class_2561 arrowFor(String color) {
        return switch (color) {
            case "Gray", "Black", "Blue", "Orange" ->
                    class_2561.method_43470("←").method_27692(class_124.field_1054);
            default -> class_2561.method_43473();
        };
    }

    /**
     * Requires a shaman character with "Hand of the Shaman" enabled and "Sanguine Strike" not
     * enabled in the ability tree state.
     */
    private static boolean isShamanBerryEligible() {
        return Wynncraft.character.getCurrentCharType() == CharacterType.SHAMAN
                && Wynncraft.abilityTree.isNodeEnabled("Hand of the Shaman")
                && !Wynncraft.abilityTree.isNodeEnabled("Sanguine Strike");
    }

    /**
     * The three room checks share one shape: no current raid or a raid other than TNA gives false,
     * otherwise the current room is compared with the target room.
     */
    private static boolean isInWeepingSoulroot() {
        TrackedRaid raid = Wynncraft.raid.getCurrentRaid();
        if (raid == null) return false;
        if (raid.getContext() != Wynncraft.raid.TNA) return false;
        return raid.getCurrentRoom().room() == TNA.TnaRoom.WEEPING_SOULROOT;
    }

    private static boolean isInFloodingCanyon() {
        TrackedRaid raid = Wynncraft.raid.getCurrentRaid();
        if (raid == null) return false;
        if (raid.getContext() != Wynncraft.raid.TNA) return false;
        return raid.getCurrentRoom().room() == TNA.TnaRoom.FLOODING_CANYON;
    }

    private static boolean isInBlueshiftWilds() {
        TrackedRaid raid = Wynncraft.raid.getCurrentRaid();
        if (raid == null) return false;
        if (raid.getContext() != Wynncraft.raid.TNA) return false;
        return raid.getCurrentRoom().room() == TNA.TnaRoom.BLUESHIFT_WILDS;
    }
}
