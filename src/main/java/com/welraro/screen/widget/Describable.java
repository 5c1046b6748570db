/*
 * Contract for objects that give a display name and, optionally, a description that is null by
 * default.
 */
package com.welraro.screen.widget;

import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

public interface Describable {

    Describable EMPTY = () -> class_2561.method_43473();

    class_2561 getName();

    @Nullable
    default class_2561 getDescription() {
        return null;
    }
}
