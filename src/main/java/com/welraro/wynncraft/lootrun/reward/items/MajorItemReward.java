/*
 * A major reward for a named item that can be turned into one string and parsed back. encode joins
 * the type's enum name and the item name with SEPARATOR. decode splits on SEPARATOR, checks the
 * type against VALID_TYPES and the field count, then builds a plain MajorItemReward, or a
 * ShinyItemReward when a third shiny field is present. withShiny turns a MYTHIC_GEAR reward into
 * its shiny form.
 */
package com.welraro.wynncraft.lootrun.reward.items;

import com.welraro.wynncraft.item.map.components.ShinyType;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class MajorItemReward extends MajorReward {
    static final char SEPARATOR = 31;

    /**
     * decode accepts only these types; any other Type name, even a valid constant, yields an empty
     * result.
     */
    private static final Set<Type> VALID_TYPES = Set.of(
        Type.MYTHIC_GEAR, Type.SHINY_MYTHIC_GEAR,
        Type.MYTHIC_CORKIAN, Type.WARD
    );

    protected final String itemName;

    public MajorItemReward(Type type, String itemName) {
        super(type);
        this.itemName = itemName;
    }

    public Type getType() {
        return type;
    }

    public String getItemName() {
        return this.itemName;
    }

    public ShinyItemReward withShiny(ShinyType shiny) {
        // SHINY_MYTHIC_GEAR is also refused, so an already-shiny reward cannot be converted again.
        if (this.type != Type.MYTHIC_GEAR) {
            throw new UnsupportedOperationException("Cannot convert non-MYTHIC_GEAR to shiny reward");
        }

        return new ShinyItemReward(this.itemName, shiny);
    }

    public String encode() {
        if (this.type == Type.SHINY_MYTHIC_GEAR) {
            // The shiny subclass overrides encode to add its third field, so reaching this line
            // for that type means there is no shiny value to write.
            throw new UnsupportedOperationException("Use ShinyItemReward.encode()");
        }
        return this.type.name() + SEPARATOR + this.itemName;
    }

    public String displayName() {
        return this.itemName;
    }

    public static Optional<MajorItemReward> decode(@Nullable String encoded) {
        if (encoded == null || encoded.isBlank()) {
            return Optional.empty();
        }

        // A limit of -1 keeps trailing empty fields, so "WARD" followed by SEPARATOR decodes to a
        // WARD reward with an empty name instead of failing the length check.
        String[] parts = encoded.split(String.valueOf(SEPARATOR), -1);
        if (parts.length < 2) {
            return Optional.empty();
        }

        Type rewardType;
        try {
            // valueOf throws IllegalArgumentException for an unknown constant name, which is
            // turned into an empty result rather than propagated.
            rewardType = Type.valueOf(parts[0]);
        } catch (IllegalArgumentException ignored) {
            return Optional.empty();
        }
        if (!VALID_TYPES.contains(rewardType)) {
            return Optional.empty();
        }

        String name = parts[1];
        // Special case to decode a ShinyItemReward
        if (rewardType == Type.SHINY_MYTHIC_GEAR) {
            // A shiny encoding must have exactly type, name and shiny; a SHINY_MYTHIC_GEAR string
            // with only two fields is rejected.
            if (parts.length != 3) {
                return Optional.empty();
            }
            try {
                ShinyType shiny = ShinyType.valueOf(parts[2]);
                return Optional.of(new ShinyItemReward(name, shiny));
            } catch (IllegalArgumentException ignored) {
                return Optional.empty();
            }
        }

        // Normal case
        if (parts.length > 2) {
            // A non-shiny type with extra fields, such as MYTHIC_GEAR, a name and a shiny value,
            // is rejected here.
            return Optional.empty();
        }

        return Optional.of(new MajorItemReward(rewardType, name));
    }

    @Override
    public Map<String, Object> toMetaData() {
        return Map.of("itemName", itemName);
    }
}
