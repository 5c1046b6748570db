/*
 * Bundles the fourteen values handed to the constructor into an immutable event that listeners
 * read through one getter per field. It extends Event and is marked Cancellable, so it can be
 * flagged as cancelled even though every data field is final. Nothing is computed or checked here;
 * each getter returns exactly what the constructor received.
 */
package com.welraro.mixin.events;

import com.welraro.core.event.Cancellable;
import com.welraro.core.event.Event;

import net.minecraft.class_10071;
import net.minecraft.class_11785;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_5481;
import net.minecraft.class_8113;

public class TextDisplaySubmitTextEvent extends Event implements Cancellable {
    /**
     * Every field is final and set once in the constructor, so a listener cannot alter what later
     * listeners or the caller see through these getters.
     */
    private final class_8113.class_8123 entity;
    private final class_10071 state;
    private final class_8113.class_8123.class_8125 cachedInfo;
    private final class_11785 collector;
    private final class_4587 pose;
    /**
     * The coordinates are kept as the floats passed in, with no rounding or conversion.
     */
    private final float x;
    private final float y;
    private final class_5481 text;
    private final boolean seeThrough;
    private final class_327.class_6415 displayMode;
    /**
     * The colour, light and overlay values are stored as raw ints and never unpacked here.
     */
    private final int color;
    private final int backgroundColor;
    private final int light;
    private final int overlay;

    /**
     * No argument is null-checked, so a null passed in is returned unchanged by the matching
     * getter.
     */
    public TextDisplaySubmitTextEvent(class_8113.class_8123 entity, class_10071 state, class_8113.class_8123.class_8125 cachedInfo, class_11785 collector, class_4587 pose, float x, float y, class_5481 text, boolean seeThrough, class_327.class_6415 displayMode, int color, int backgroundColor, int light, int overlay) {
        this.entity = entity;
        this.state = state;
        this.cachedInfo = cachedInfo;
        this.collector = collector;
        this.pose = pose;
        this.x = x;
        this.y = y;
        this.text = text;
        this.seeThrough = seeThrough;
        this.displayMode = displayMode;
        this.color = color;
        this.backgroundColor = backgroundColor;
        this.light = light;
        this.overlay = overlay;
    }

    public class_8113.class_8123 getEntity() {
        return entity;
    }

    public class_10071 getState() {
        return state;
    }

    public class_8113.class_8123.class_8125 getCachedInfo() {
        return cachedInfo;
    }

    public class_11785 getCollector() {
        return collector;
    }

    /**
     * The same object reference received by the constructor is returned; final fixes which object
     * is held, not its contents.
     */
    public class_4587 getPose() {
        return pose;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public class_5481 getText() {
        return text;
    }

    public boolean isSeeThrough() {
        return seeThrough;
    }

    public class_327.class_6415 getDisplayMode() {
        return displayMode;
    }

    public int getColor() {
        return color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getLight() {
        return light;
    }

    public int getOverlay() {
        return overlay;
    }
}
