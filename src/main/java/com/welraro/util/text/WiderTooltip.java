/*
 * Extends the base tooltip so its text wraps at a caller-chosen width; the wrapped lines are
 * cached in inherited fields and rebuilt only when absent or when the language instance changes.
 */
package com.welraro.util.text;

import java.util.List;

import net.minecraft.class_2477;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_5481;
import net.minecraft.class_7919;

import org.jetbrains.annotations.Nullable;

public class WiderTooltip extends class_7919 {
    /**
     * Width passed to method_1728 on each rebuild; zero or negative values are not checked.
     */
    private final int width;

    public WiderTooltip(class_2561 content, @Nullable class_2561 narration, int width) {
        super(content, narration);

        this.width = width;
    }

    public static WiderTooltip of(class_2561 text, int width) {
        // The same text serves as both content and narration.
        return new WiderTooltip(text, text, width);
    }

    public static WiderTooltip of(class_2561 text) {
        // Uses 1000 as the width when none is given.
        return of(text, 1000);
    }

    @Override
    public List<class_5481> method_47405(class_310 client) {
        class_2477 language = class_2477.method_10517();

        // Re-wrap the lines when not cached yet or the language changed
        if (this.field_41103 == null || language != field_51822) {
            this.field_41103 = client.field_1772.method_1728(this.field_41102, width);
            this.field_51822 = language;
        }

        return this.field_41103;
    }
}
