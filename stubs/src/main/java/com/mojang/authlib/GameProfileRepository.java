// Stand-in for Mojang authlib's GameProfileRepository: name to profile look-ups.
package com.mojang.authlib;

import java.util.Optional;

public interface GameProfileRepository {
    Optional<GameProfile> findProfileByName(String name);
}
