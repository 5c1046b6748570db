// Stand-in for Mojang authlib's MinecraftSessionService. Nothing leaves the machine: it knows the profiles the host has
// seen or been given (`remember`), accepts joinServer for the signed-in player (the first profile the host remembers as
// local) and answers hasJoinedServer from the joins it accepted. It is also the profile repository (name look-ups).
package com.mojang.authlib.minecraft;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.GameProfileRepository;
import com.mojang.authlib.exceptions.AuthenticationException;
import com.mojang.authlib.yggdrasil.ProfileResult;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MinecraftSessionService implements GameProfileRepository {
    private final Map<UUID, GameProfile> profiles = new ConcurrentHashMap<>();
    private final Map<String, GameProfile> joins = new ConcurrentHashMap<>();
    private volatile UUID local;

    /** Host side: a player this session service knows (local = the signed-in player). */
    public void remember(GameProfile profile, boolean isLocal) {
        profiles.put(profile.id(), profile);
        if (isLocal) {
            local = profile.id();
        }
    }

    @Override
    public Optional<GameProfile> findProfileByName(String name) {
        return profiles.values().stream().filter(p -> p.name().equalsIgnoreCase(name)).findFirst();
    }

    public void joinServer(UUID profileId, String authenticationToken, String serverId) throws AuthenticationException {
        if (profileId == null || !profileId.equals(local) || authenticationToken == null) {
            throw new AuthenticationException("Invalid session");
        }
        joins.put(serverId, profiles.get(profileId));
    }

    public GameProfile hasJoinedServer(String profileName, String serverId) {
        GameProfile joined = joins.get(serverId);
        return joined != null && joined.name().toLowerCase(Locale.ROOT).equals(profileName.toLowerCase(Locale.ROOT)) ? joined : null;
    }

    public ProfileResult fetchProfile(UUID profileId, boolean requireSecure) {
        GameProfile profile = profiles.get(profileId);
        return profile == null ? null : new ProfileResult(profile);
    }
}
