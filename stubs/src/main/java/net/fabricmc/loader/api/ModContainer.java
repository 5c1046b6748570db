// Stand-in for Fabric Loader's ModContainer.
package net.fabricmc.loader.api;

import com.google.gson.JsonObject;
import net.fabricmc.loader.api.metadata.ModMetadata;

public final class ModContainer {
    private final ModMetadata metadata;

    ModContainer(JsonObject json) {
        this.metadata = new ModMetadata(json);
    }

    public ModMetadata getMetadata() {
        return metadata;
    }
}
