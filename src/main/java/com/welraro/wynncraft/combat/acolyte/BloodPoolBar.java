/*
 * Tracks a boss bar titled "Blood Pool [N%]". The title's percentage becomes the current value,
 * and the bar's progress is used to estimate the pool's maximum.
 */
package com.welraro.wynncraft.combat.acolyte;

import com.welraro.wynncraft.bossbar.WynnBossBar;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_124;
import net.minecraft.class_1259;
import net.minecraft.class_2561;

public class BloodPoolBar extends WynnBossBar
{
    private static final Pattern PATTERN = Pattern.compile("Blood Pool \\[(\\d+)%\\]");
    private int current = 0;
    private int max = 0;

    @Override protected Pattern getNamePattern() { return PATTERN; }

    @Override
    protected boolean validate(UUID uuid, class_2561 name, float progress, class_1259.class_1260 color,
                               class_1259.class_1261 overlay, boolean darkenScreen, boolean playMusic, boolean createWorldFog) {
        // Accepts a bar when its stripped title, or the raw title if stripping returns null,
        // contains the Blood Pool percentage.
        String raw = name.getString();
        String stripped = class_124.method_539(raw);
        return PATTERN.matcher(stripped != null ? stripped : raw).find();
    }

    @Override
    protected void onUpdateName(class_2561 name) {
        // Stores the new title first, then parses it the same way validate matches it.
        this.name = name;
        String raw = name.getString();
        String stripped = class_124.method_539(raw);
        String text = stripped != null ? stripped : raw;
        Matcher m = PATTERN.matcher(text);
        if (m.find()) onMatchedName(m, name);
    }

    @Override
    protected void onMatchedName(Matcher matcher, class_2561 name) {
        // A number too large for an int leaves the previous value in place.
        try { current = Integer.parseInt(matcher.group(1)); } catch (NumberFormatException ignored) {}
    }

    @Override
    protected void onUpdateProgress(float progress) {
        super.onUpdateProgress(progress);
        // Both values must be positive; otherwise max keeps its last estimate, which is 0 until
        // the first one.
        if (progress > 0f && current > 0) {
            // Estimate the pool maximum from current / progress, rounded to a multiple of 10
            int unrounded = (int)(current / progress);
            int remainder = unrounded % 10;
            // Example: 47 at 0.3 gives 156, and remainder 6 rounds up to 160; 155 has remainder 5
            // and rounds down to 150.
            max = remainder > 5 ? unrounded - remainder + 10 : unrounded - remainder;
        }
    }

    /**
     * Leaves current and max untouched.
     */
    @Override protected void clear() {}

    public int getCurrent() { return current; }
    public int getMax()     { return max; }
}
