/*
 * Carries the class_437 screen given at construction, which may be null, so handlers must check
 * getScreen before using it.
 */
package com.welraro.mixin.events;

import com.welraro.core.event.Event;

import net.minecraft.class_437;

import org.jetbrains.annotations.Nullable;

public class SetScreenEvent extends Event {
    @Nullable
    private final class_437 screen;

    public SetScreenEvent(@Nullable class_437 screen) {
        this.screen = screen;
    }

    @Nullable
    public class_437 getScreen() {
        return screen;
    }
}
