package com.welraro.util.player;

import com.mojang.authlib.GameProfile;
import com.welraro.constant.Constants;
import com.welraro.constant.WynncraftIcon;
import com.welraro.feature.player.PlayerNametagFeature;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheType;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.welraro.WelraroUtils;

import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;

/**
 * A Minecraft account named by the user or seen in the world. Its UUID and the canonical case of its name are
 * resolved through the game's profile services (authlib) and cached.
 */
public class MinecraftPlayer
{
    private static final Pattern NAME_PATTERN = Pattern.compile("^\\w{3,16}$");

    /** Lower-case name to profile; a null value means no account has that name. */
    private static final CacheMap<String, GameProfile> profileByName = CacheMap
            .<String, GameProfile>of("playerProfileByName", CacheType.EXPIRE)
            .fetchFunction(name -> McUtils.getMinecraft().method_73361().comp_839().findProfileByName(name).orElse(null))
            .expire(1000L * 60 * 30)
            .maxSize(500);

    /** UUID to profile; a null value means no account has that UUID (e.g. an NPC). */
    private static final CacheMap<UUID, GameProfile> profileByUuid = CacheMap
            .<UUID, GameProfile>of("playerProfileByUuid", CacheType.EXPIRE)
            .fetchFunction(uuid -> PlayerUtils.fetchGameProfile(uuid).orElse(null))
            .expire(1000L * 60 * 30)
            .maxSize(500);

    private final String name;

    protected MinecraftPlayer(String name)
    {
        this.name = name;
    }

    public static MinecraftPlayer of(String name)
    {
        return new MinecraftPlayer(name);
    }

    /**
     * Returns the player owning the given UUID, or null if the text is not a UUID or no account has it.
     */
    @Nullable
    public static MinecraftPlayer fromUuid(String uuid)
    {
        UUID id;
        try {
            id = UUID.fromString(uuid);
        } catch (IllegalArgumentException e) {
            return null;
        }

        GameProfile profile = profileByUuid.getInstant(id);
        if (profile == null) return null;
        profileByName.put(key(profile.name()), profile);
        return new MinecraftPlayer(profile.name());
    }

    public static boolean isNameValid(String name)
    {
        return name != null && NAME_PATTERN.matcher(name).matches();
    }

    /**
     * Drops the cached data of the player, so that it is fetched again when next asked for.
     */
    public static void clearCaches(String uuid)
    {
        if (uuid == null) return;
        WynncraftPlayer.wynnPlayerCache.remove(uuid);
        try {
            profileByUuid.remove(UUID.fromString(uuid));
        } catch (IllegalArgumentException ignored) {
        }
    }

    private static String key(String name)
    {
        return name.toLowerCase(Locale.ROOT);
    }

    @Nullable
    private GameProfile profile(boolean force)
    {
        if (!isNameValid(name)) return null;
        if (force) profileByName.forceFetch(key(name));
        return profileByName.getInstant(key(name));
    }

    /**
     * Checks that the name is well-formed and belongs to an account.
     *
     * @param force whether to look the name up again instead of using the cache
     * @throws IllegalArgumentException with a message for the user when it does not
     */
    public void check(boolean force) throws IllegalArgumentException
    {
        if (!isNameValid(name)) throw new IllegalArgumentException("Invalid player name: " + name);
        if (profile(force) == null) throw new IllegalArgumentException("Unknown player: " + name);
    }

    /**
     * Same as {@link #check(boolean)} using cached data.
     */
    public void softCheckName() throws IllegalArgumentException
    {
        check(false);
    }

    /**
     * Returns the name in its canonical case, or as given if the player cannot be resolved.
     */
    public String getName()
    {
        GameProfile profile = profile(false);
        return profile == null ? name : profile.name();
    }

    @Nullable
    public UUID getUuid()
    {
        GameProfile profile = profile(false);
        return profile == null ? null : profile.id();
    }

    /**
     * Returns the dashed UUID, or null if the player cannot be resolved.
     */
    @Nullable
    public String getUuidAsString()
    {
        UUID uuid = getUuid();
        return uuid == null ? null : uuid.toString();
    }

    /**
     * Resolves the UUID again, bypassing the cache; null if the player cannot be resolved.
     */
    @Nullable
    public UUID getUuidForce()
    {
        GameProfile profile = profile(true);
        return profile == null ? null : profile.id();
    }

    public WynncraftPlayer getWynncraftPlayer()
    {
        return this instanceof WynncraftPlayer wynncraftPlayer ? wynncraftPlayer : WynncraftPlayer.of(name);
    }

    public boolean isClient()
    {
        UUID uuid = getUuid();
        return uuid != null && uuid.equals(WelraroUtils.getClientUuid());
    }

    @Nullable
    private WynncraftPlayerInfo wynncraftInfo()
    {
        try {
            return getWynncraftPlayer().getInfo();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Returns the Wynncraft rank badge followed by the name in the rank's colour; the plain name without Wynncraft data.
     */
    public class_2561 getBadgeName()
    {
        WynncraftPlayerInfo info = wynncraftInfo();
        return info != null ? info.getBadgeName() : class_2561.method_43470(getName());
    }

    /**
     * Restyles a name tag with the player's Wynncraft rank.
     *
     * @param originalLabel the name tag as the server sent it ("[tag] name" or "name")
     * @param style         how to show the rank; null to leave the label alone
     * @return the restyled name, or {@code originalLabel} itself when there is nothing to change
     */
    public class_2561 getBadgeName(class_2561 originalLabel, @Nullable PlayerNametagFeature.RankTagStyle style)
    {
        if (style == null) return originalLabel;

        WynncraftPlayerInfo info = wynncraftInfo();
        WynncraftIcon icon;
        try {
            icon = info == null ? null : info.getWynnBadge();
        } catch (RuntimeException e) {
            icon = null;
        }
        if (icon == null) return originalLabel;

        String shown = GeneralUtils.removeColorPrefix(originalLabel.getString());
        Matcher matcher = Constants.TAGGED_PLAYER.matcher(shown);
        if (matcher.matches()) shown = matcher.group("name");
        class_5250 coloredName = class_2561.method_43470(shown).method_54663(icon.getNameColor());

        return switch (style) {
            case RANK_TAG -> {
                class_2561 rankIcon = icon.getRankIconText();
                yield class_2561.method_43473()
                        .method_10852(rankIcon)
                        .method_27693(rankIcon.getString().isBlank() ? "" : " ")
                        .method_10852(coloredName);
            }
            case COLOR_ONLY -> coloredName;
        };
    }
}
