package com.welraro.util.player;

import com.welraro.util.general.McUtils;

import net.minecraft.class_124;
import net.minecraft.class_268;
import net.minecraft.class_310;
import net.minecraft.class_742;

public final class PlayerUtil
{
    private PlayerUtil() { }

    /**
     * Whether the player with this UUID, seen in the current world, is flagged for PvP: Wynncraft puts such players in a
     * red scoreboard team (the colour of its "[PvP]" tag).
     *
     * @param uuid the dashed UUID of the player entity
     * @return false when the player is not in the world or not in a red team
     */
    public static boolean isPvp(String uuid)
    {
        class_310 mc = McUtils.getMinecraft();
        if (mc.field_1687 == null) return false;

        for (class_742 player : mc.field_1687.method_18456()) {
            if (!player.method_5845().equals(uuid)) continue;
            class_268 team = mc.field_1687.method_8428().method_1164(player.method_5820());
            return team != null && team.method_1202() == class_124.field_1061;
        }
        return false;
    }
}
