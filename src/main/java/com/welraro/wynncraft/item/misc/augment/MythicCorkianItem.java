/*
 * Recognises a mythic Corkian augment from an item stack and keeps its type and stack count. The
 * stack's name must match one of the Type names, and its lore must also contain a Mythic Corkian
 * Augment line. Unlike the sibling classes, it is not a DisplayableItem, and it can only be
 * created through parse.
 */
package com.welraro.wynncraft.item.misc.augment;

import com.welraro.util.enums.NameLinkedEnum;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.ItemUtils;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_1799;
import net.minecraft.class_2561;

public final class MythicCorkianItem {
    private final Type type;
    private final int count;

    private MythicCorkianItem(Type type, int count) {
        this.type = type;
        this.count = count;
    }

    public static Optional<MythicCorkianItem> parse(class_1799 item) {
        return NameLinkedEnum.fromName(Type.class, item.method_7964().getString()).flatMap(t -> {
            // check for augment line in lore
            List<class_2561> lore = ItemUtils.getLore(item);
            // Each line is trimmed and stripped of a colour prefix before an exact comparison. The
            // search order does not change the result, because anyMatch only asks whether some
            // line matches.
            boolean hasAugmentLine = lore.reversed().stream().anyMatch(line ->
                    "Mythic Corkian Augment".equals(GeneralUtils.removeColorPrefix(line.getString().trim())));
            // A name match without the augment line yields empty, so a matching name alone is not
            // enough.
            return hasAugmentLine ? Optional.of(new MythicCorkianItem(t, item.method_7947())) : Optional.empty();
        });
    }

    public String getName() {
        return type.name;
    }

    @Override
    public String toString() {
        // Only the type is shown; the count is left out.
        return "MythicCorkianItem{"
                + "type=" + type
                + '}';
    }

    public Type getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    /**
     * Names are matched through NameLinkedEnum.fromName. There is no amplifier entry, so a stack
     * named Corkian Amplifier never parses.
     */
    public enum Type implements NameLinkedEnum<Type> {
        SIMULATOR("Corkian Simulator"),
        INSULATOR("Corkian Insulator");

        private final String name;

        Type(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }
    }
}
