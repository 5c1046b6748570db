// Stand-in for Minecraft's Gui (intermediary class_329): the in-game HUD. Action bar and titles are reported through
// host.HostOutput as "[ACTIONBAR] <text>" and "[TITLE] <text>".
package net.minecraft;

import host.HostOutput;

import java.util.function.BiConsumer;

import org.jetbrains.annotations.Nullable;

public class class_329 {
    /**
     * Host hook: where the game runs GuiMixin at the head of setOverlayMessage (the host posts
     * MainHudSetOverlayMessageEvent). Does nothing by default.
     */
    public static BiConsumer<class_2561, Boolean> overlayMessageHook = (message, tinted) -> {
    };

    private final class_338 chat = new class_338(this);
    private int tickCount;
    private class_2561 overlayMessage;
    private class_2561 title;
    private class_2561 subtitle;
    private int titleFadeIn = 10;
    private int titleStay = 70;
    private int titleFadeOut = 20;

    public class_329() {
    }

    /** getChat() */
    public class_338 method_1743() {
        return chat;
    }

    /** getGuiTicks() */
    public int method_1738() {
        return tickCount;
    }

    /** One game tick of the HUD (host-facing). */
    public void tick() {
        tickCount++;
    }

    /** setOverlayMessage(message, tinted): the action bar. */
    public void method_1758(class_2561 message, boolean tinted) {
        overlayMessageHook.accept(message, tinted);
        this.overlayMessage = message;
        HostOutput.print("[ACTIONBAR]", message.getString());
    }

    /** setTitle(title) */
    public void method_34004(class_2561 title) {
        this.title = title;
        HostOutput.print("[TITLE]", title.getString());
    }

    /** setSubtitle(subtitle) */
    public void method_34002(class_2561 subtitle) {
        this.subtitle = subtitle;
        HostOutput.print("[TITLE]", subtitle.getString());
    }

    /** setTimes(fadeIn, stay, fadeOut) in ticks */
    public void method_34001(int fadeIn, int stay, int fadeOut) {
        if (fadeIn >= 0) titleFadeIn = fadeIn;
        if (stay >= 0) titleStay = stay;
        if (fadeOut >= 0) titleFadeOut = fadeOut;
    }

    /** Current action bar text, title, subtitle (host-facing; null when none). */
    public @Nullable class_2561 overlayMessage() {
        return overlayMessage;
    }

    public @Nullable class_2561 title() {
        return title;
    }

    public @Nullable class_2561 subtitle() {
        return subtitle;
    }

    /** Title times {fadeIn, stay, fadeOut} in ticks (host-facing). */
    public int[] titleTimes() {
        return new int[] {titleFadeIn, titleStay, titleFadeOut};
    }
}
