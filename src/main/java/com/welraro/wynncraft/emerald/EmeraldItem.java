/*
 * Models a stack of one of three emerald items and converts it to an EmeraldCurrency amount. parse
 * recognises a game stack first by its base item and then by its coloured display name, while of
 * builds one directly. Type holds the expected coded name and game item for each kind.
 */
package com.welraro.wynncraft.emerald;

import com.welraro.util.text.CustomColorComponent;

import java.util.Optional;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;

public class EmeraldItem {
    private final Type type;
    private final int count;

    private EmeraldItem(Type type, int count) {
        this.type = type;
        this.count = count;
    }

    public static EmeraldItem of(Type type, int count) {
        return new EmeraldItem(type, count);
    }

    /**
     * Types are checked in declaration order, and the first whose item matches decides the
     * outcome. If that type's name disagrees, the loop breaks instead of trying later types, so
     * the result is empty. The emerald count is the stack's count.
     */
    public static Optional<EmeraldItem> parse(class_1799 item) {
        class_1792 type = item.method_7909();
        for (Type eType : Type.values()) {
            if (!eType.item.equals(type)) {
                continue;
            }
            // The rendered name must equal displayName exactly, colour code included. A renamed
            // emerald of the right base item is therefore rejected.
            if (!new CustomColorComponent(item.method_7964()).getRawString(true).equals(eType.displayName)) {
                break;
            }

            return Optional.of(new EmeraldItem(eType, item.method_7947()));
        }

        return Optional.empty();
    }

    public EmeraldCurrency toCurrency() {
        // The switch covers every Type with no default, so adding a Type constant needs a new case
        // here or compilation fails.
        EmeraldCurrency.Type curr = switch (type) {
            case EMERALD -> EmeraldCurrency.Type.EMERALD;
            case EMERALD_BLOCK -> EmeraldCurrency.Type.EB;
            case LIQUID_EMERALD -> EmeraldCurrency.Type.LE;
        };
        return new EmeraldCurrency(curr, count);
    }

    @Override
    public String toString() {
        return "EmeraldItem{" + "type=" + type + ", count=" + count + '}';
    }

    public Type getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public enum Type {
        EMERALD("&aEmerald", class_1802.field_8687),
        EMERALD_BLOCK("&aEmerald Block", class_1802.field_8733),
        LIQUID_EMERALD("&aLiquid Emerald", class_1802.field_8287);

        final String displayName;
        final class_1792 item;

        Type(String displayName, class_1792 item) {
            this.displayName = displayName;
            this.item = item;
        }

        /**
         * Builds a fresh component from the coded name on each call.
         */
        public class_2561 getDisplayComponent() {
            return CustomColorComponent.fromString(displayName).component();
        }

        public class_1792 getItem() {
            return item;
        }
    }
}
