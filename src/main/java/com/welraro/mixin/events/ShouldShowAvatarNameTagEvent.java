/*
 * Lets handlers override a yes or no decision: the constructor copies original into show, so if no
 * handler calls setShow, isShow returns the original answer, while isOriginal keeps that starting
 * value even after changes. The distance is squared as passed, so compare it against the square of
 * a range, for example 256 for 16.
 */
package com.welraro.mixin.events;

import com.welraro.core.event.Event;

import net.minecraft.class_11890;

public class ShouldShowAvatarNameTagEvent extends Event {
    private final class_11890 entity;
    private final double squaredDistanceToCamera;
    private final boolean original;
    private boolean show;

    public ShouldShowAvatarNameTagEvent(class_11890 entity, double squaredDistanceToCamera, boolean original) {
        this.entity = entity;
        this.squaredDistanceToCamera = squaredDistanceToCamera;
        this.original = original;
        this.show = original;
    }

    public class_11890 getEntity() {
        return entity;
    }

    public double getSquaredDistanceToCamera() {
        return squaredDistanceToCamera;
    }

    public boolean isOriginal() {
        return original;
    }

    public boolean isShow() {
        return show;
    }

    /**
     * Returns this for chaining; when several handlers call it, the last call wins.
     */
    public ShouldShowAvatarNameTagEvent setShow(boolean show) {
        this.show = show;
        return this;
    }
}
