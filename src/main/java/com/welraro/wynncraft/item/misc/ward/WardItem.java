/*
 * Recognizes a ward in an item stack, keeps the ward and the stack's count, and renders through
 * WynncraftWardDisplayUtils.
 */
package com.welraro.wynncraft.item.misc.ward;

import com.welraro.util.enums.NameLinkedEnum;
import com.welraro.wynncraft.item.WynncraftItemUtils;
import com.welraro.wynncraft.item.misc.DisplayableItem;
import com.welraro.wynncraft.item.parser.parsers.CustomName;

import java.util.Optional;

import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_339;

public final class WardItem implements DisplayableItem {

    private final Ward ward;
    private final int count;

    /**
     * Empty when the stack fails the ward check, has no parsable custom name, or its item name
     * matches no Ward's getName; "Blue Ward" maps to BLUE.
     */
    public static Optional<WardItem> parse(class_1799 item) {
        if (!WynncraftItemUtils.isResourceWard(item))
            return Optional.empty();
        return CustomName.parse(item.method_65130())
                .map(CustomName::itemName)
                .flatMap(name -> NameLinkedEnum.fromName(Ward.class, name))
                .map(ward -> new WardItem(ward, item.method_7947()));
    }

    /**
     * Same text as ward.getName(), e.g. "Red Ward".
     */
    public String getName() {
        return ward.getItemName();
    }

    @Override
    public class_339 makeWidget(class_310 client, int size) {
        return WynncraftWardDisplayUtils.toDisplayWidget(this, size);
    }

    public Ward getWard() {
        return ward;
    }

    public int getCount() {
        return count;
    }

    /**
     * ward must be non-null: getName and makeWidget dereference it.
     */
    public WardItem(Ward ward, int count) {
        this.ward = ward;
        this.count = count;
    }
}
