package com.welraro.util.general;

import com.welraro.util.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

public final class ItemUtils {
    private ItemUtils() {
    }

    /**
     * Returns the lines of the item stack's lore.
     *
     * @param stack any item stack
     * @return a mutable copy of the lore; empty if the stack is null or empty or has no lore, never null
     */
    public static List<class_2561> getLore(@Nullable class_1799 stack) {
        List<class_2561> lore = TextUtils.getLore(stack);
        return lore == null ? new ArrayList<>() : new ArrayList<>(lore);
    }
}
