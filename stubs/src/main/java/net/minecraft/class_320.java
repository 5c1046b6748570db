// Stand-in for Minecraft's User (intermediary class_320): the signed-in account (name, profile UUID, access token).
package net.minecraft;

import java.util.Objects;
import java.util.UUID;

public class class_320 {
    private final String name;
    private final UUID uuid;
    private final String accessToken;

    public class_320(String name, UUID uuid, String accessToken) {
        this.name = name;
        this.uuid = uuid;
        this.accessToken = accessToken;
    }

    /** getName() */
    public String method_1676() {
        return name;
    }

    /** getProfileId() */
    public UUID method_44717() {
        return uuid;
    }

    /** getAccessToken() */
    public String method_1674() {
        return accessToken;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_320 u && name.equals(u.name) && uuid.equals(u.uuid) && accessToken.equals(u.accessToken);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, uuid, accessToken);
    }
}
