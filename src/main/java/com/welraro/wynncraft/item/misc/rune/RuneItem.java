/*
 * Recognizes a rune in an item stack and records which rune it is and how many, then renders
 * itself through WynncraftRuneDisplayUtils.
 */
package com.welraro.wynncraft.item.misc.rune;

import com.welraro.util.enums.NameLinkedEnum;
import com.welraro.wynncraft.item.WynncraftItemUtils;
import com.welraro.wynncraft.item.misc.DisplayableItem;
import com.welraro.wynncraft.item.parser.parsers.CustomName;

import java.util.Optional;

import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_339;

public final class RuneItem implements DisplayableItem {

    private final Rune rune;
    private final int count;

    /**
     * Empty unless the stack passes the rune check, its custom name parses, and that name's item
     * name matches a Rune's name; "Tol Rune" gives TOL. Any failing step ends in Optional.empty.
     */
    public static Optional<RuneItem> parse(class_1799 item) {
        if (!WynncraftItemUtils.isResourceRune(item))
            return Optional.empty();
        return CustomName.parse(item.method_65130())
                .map(CustomName::itemName)
                .flatMap(name -> NameLinkedEnum.fromName(Rune.class, name))
                .map(rune -> new RuneItem(rune, item.method_7947()));
    }

    @Override
    public class_339 makeWidget(class_310 client, int size) {
        return WynncraftRuneDisplayUtils.toDisplayWidget(this, size);
    }

    public Rune getRune() {
        return rune;
    }

    public int getCount() {
        return count;
    }

    public RuneItem(Rune rune, int count) {
        this.rune = rune;
        this.count = count;
    }
}
