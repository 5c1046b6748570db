/*
 * Builds stacks and display widgets for an emerald denomination and count, and hands widget
 * construction to WynncraftItemDisplayUtils. Each widget path goes through toItemStack, which
 * attaches the type's display component. The Optional overloads return empty for a null type or
 * emerald instead of building a widget.
 */
package com.welraro.wynncraft.emerald;

import com.welraro.wynncraft.item.WynncraftItemDisplayUtils;

import java.util.Optional;

import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_9334;

public final class EmeraldItemDisplayUtils {
    private EmeraldItemDisplayUtils() { }

    /**
     * Counts below 1 are raised to 1, so a zero or negative count still yields a one-item stack.
     * The type's display component is set on that stack under class_9334.field_49631.
     */
    public static class_1799 toItemStack(EmeraldItem.Type type, int count) {
        int stackCount = Math.max(1, count);
        class_1799 stack = new class_1799(type.getItem(), stackCount);
        stack.method_57379(class_9334.field_49631, type.getDisplayComponent());
        return stack;
    }

    public static class_1799 toItemStack(EmeraldItem emerald) {
        return toItemStack(emerald.getType(), emerald.getCount());
    }

    public static Optional<class_339> toDisplayWidget(class_310 client, EmeraldItem.Type type, int count) {
        if (type == null) {
            return Optional.empty();
        }
        return Optional.of(toDisplayWidget(client, type, count, WynncraftItemDisplayUtils.DEFAULT_SIZE));
    }

    /**
     * Type must be non-null here because its display component is read. The count label is shown
     * only when the clamped count exceeds 1.
     */
    public static class_339 toDisplayWidget(class_310 client, EmeraldItem.Type type, int count, int size) {
        int stackCount = Math.max(1, count);
        class_1799 stack = toItemStack(type, stackCount);
        return WynncraftItemDisplayUtils.createNamedDisplayWidget(
                client,
                stack,
                size,
                stackCount > 1,
                type.getDisplayComponent()
        );
    }

    public static Optional<class_339> toDisplayWidget(class_310 client, EmeraldItem emerald) {
        return toDisplayWidget(client, emerald, WynncraftItemDisplayUtils.DEFAULT_SIZE);
    }

    public static Optional<class_339> toDisplayWidget(class_310 client, EmeraldItem emerald, int size) {
        if (emerald == null) {
            return Optional.empty();
        }
        return Optional.of(toDisplayWidget(client, emerald.getType(), emerald.getCount(), size));
    }
}
