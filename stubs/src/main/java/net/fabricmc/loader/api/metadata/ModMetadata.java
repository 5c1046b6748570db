// Stand-in for Fabric Loader's ModMetadata: the id and version of fabric.mod.json.
package net.fabricmc.loader.api.metadata;

import com.google.gson.JsonObject;
import net.fabricmc.loader.api.Version;

public final class ModMetadata {
    private final JsonObject json;

    public ModMetadata(JsonObject json) {
        this.json = json;
    }

    public String getId() {
        return json.get("id").getAsString();
    }

    public Version getVersion() {
        return new Version(json.get("version").getAsString());
    }
}
