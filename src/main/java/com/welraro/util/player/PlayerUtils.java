package com.welraro.util.player;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.yggdrasil.ProfileResult;
import com.welraro.util.general.McUtils;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_490;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.minecraft.class_8685;

import org.jspecify.annotations.NonNull;

public final class PlayerUtils
{
    private static final float MODEL_HEIGHT = 2.125f;
    private static final float FIT_SCALE = 0.97f;
    private static final float DEFAULT_ROTATION_X = -5f;
    private static final float DEFAULT_ROTATION_Y = 30f;

    private PlayerUtils() { }

    /**
     * Returns the game profile for a given player UUID if they exist.
     */
    public static Optional<GameProfile> fetchGameProfile(UUID uuid)
    {
        return Optional.ofNullable(McUtils.getMinecraft().method_73361().comp_837()
                .fetchProfile(uuid, false))
                .map(ProfileResult::profile);
    }

    /**
     * Returns a player skin getter for a game profile.
     */
    public static Supplier<class_8685> getSkinGetter(GameProfile profile)
    {
        return McUtils.getMinecraft().method_1582().method_73544(profile, false);
    }

    /**
     * Returns the player skin getter for a given player UUID if they exist.
     */
    public static Optional<Supplier<class_8685>> fetchSkinGetter(UUID uuid)
    {
        return fetchGameProfile(uuid).map(PlayerUtils::getSkinGetter);
    }

    /**
     * Renders a player skin using the inventory player model.
     */
    public static void renderSkin(class_8685 playerSkin, class_591 model, class_332 guiGraphics, int x, int y, int width, int height)
    {
        float scale = FIT_SCALE * height / MODEL_HEIGHT;
        float pivotY = -1.0625f;

        guiGraphics.method_70854(model, playerSkin.comp_1626().comp_3627(),
                scale, DEFAULT_ROTATION_X, DEFAULT_ROTATION_Y, pivotY, x, y, x + width, y + height);
    }

    /**
     * Renders a player entity in the inventory.
     */
    public static void renderInventoryEntity(class_1309 entity, class_332 guiGraphics, int x, int y, int width, int height, float mouseX, float mouseY)
    {
        float scale = FIT_SCALE * height / MODEL_HEIGHT;

        class_490.method_2486(guiGraphics, x, y, x + width, y + height,
                (int) scale, 0.0625f, mouseX, mouseY, entity);
    }

    /**
     * Returns a fake player entity with modified behavior and custom skin supplier.
     */
    public static class_742 createFakePlayer(GameProfile profile, Supplier<class_8685> skinGetter)
    {
        class_310 mc = class_310.method_1551();

        if (mc.field_1687 == null) throw new IllegalStateException("Current level is null");

        return new class_742(mc.field_1687, profile)
        {
            @Override
            public boolean method_7325()
            {
                return false;
            }

            @Override
            public boolean method_68878()
            {
                return false;
            }

            @Override
            public @NonNull class_8685 method_52814()
            {
                return skinGetter.get();
            }
        };
    }
}
