package com.welraro.wynncraft.bossbar;

import com.welraro.wynncraft.Wynncraft;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1259;
import net.minecraft.class_2561;

import org.jspecify.annotations.Nullable;

public abstract class WynnBossBar {

    protected boolean active = false;
    private long lastRemoved = 0;
    UUID activeUuid = null;
    boolean wantsHidden = false;
    protected class_2561 name = class_2561.method_43473();
    protected float progress = 0;

    public void setHidden(boolean hidden) {
        wantsHidden = hidden;
        if (activeUuid != null) {
            if (hidden) Wynncraft.bossBar.hide(activeUuid);
            else Wynncraft.bossBar.unhide(activeUuid);
        }
    }

    protected WynnBossBar() {
        Wynncraft.bossBar.register(this);
    }

    /**
     * Match this name to find out if it's your bar
     */
    protected abstract @Nullable Pattern getNamePattern();
    protected abstract void onMatchedName(Matcher match, class_2561 name);

    protected boolean validate(UUID uuid, class_2561 name, float progress, class_1259.class_1260 color, class_1259.class_1261 overlay, boolean darkenScreen,
                               boolean playMusic, boolean createWorldFog) {
        Pattern p = getNamePattern();
        if (p == null) return false;
        return p.matcher(name.getString()).find();
    }

    protected abstract void clear();

    final void onAdd(class_2561 name, float progress) {
        active = true;
        onUpdateName(name);
        onUpdateProgress(progress);
        onAdd();
    }

    protected void onAdd() {}

    /**
     * When the bar disappears.
     * Clears the bar's data via {@link #clear()}.
     */
    protected void onRemove() {
        active = false;
        lastRemoved = System.currentTimeMillis();
        clear();
    }

    /**
     * What happens when the progress value changes.
     * @param progress the new progress.
     */
    protected void onUpdateProgress(float progress) {
        this.progress = progress;
    }

    /**
     * When a bar updates, first check the name against our patterns to get data.
     * @param name the ui text name
     */
    protected void onUpdateName(class_2561 name) {
        this.name = name;
        Pattern p = getNamePattern();
        if (p == null) return;

        Matcher m = p.matcher(name.getString());
        if (m.find()) onMatchedName(m, name);
    }

    /**
     * Whether this bar is present.
     * @return whether this bar is active
     */
    public boolean isActive() { return active; }

    public long getLastRemoved() {
        return lastRemoved;
    }

    public UUID getActiveUuid() {
        return activeUuid;
    }

    public boolean isWantsHidden() {
        return wantsHidden;
    }

    public class_2561 getName() {
        return name;
    }

    public float getProgress() {
        return progress;
    }
}
