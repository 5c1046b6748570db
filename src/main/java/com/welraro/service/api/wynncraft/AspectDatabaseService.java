/*
 * Keeps one cached remote resource of aspect data for each playable class, keyed by lowercase
 * class name and fetched from the game's v3 aspects endpoint with authenticated requests.
 * initialize asks each resource to fetch only if it has no cached copy. get and getByName read
 * only what is already cached and return null otherwise. getByName searches the classes one by one
 * until a database contains the name.
 */
package com.welraro.service.api.wynncraft;

import com.welraro.service.resource.remote.CachedRemoteResourceService;
import com.welraro.service.resource.remote.RemoteResourceService;
import com.welraro.wynncraft.abilitytree.aspect.data.Aspect;
import com.welraro.wynncraft.abilitytree.aspect.data.AspectDatabase;
import com.welraro.wynncraft.character.CharacterType;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import tools.jackson.databind.JsonNode;

public class AspectDatabaseService {
    private final Map<String, ClassResource> resources;

    public AspectDatabaseService() {
        this.resources = new HashMap<>();
        for (CharacterType type : CharacterType.valid()) {
            String className = type.getName().toLowerCase();
            resources.put(className, new ClassResource(className));
        }
    }

    public void initialize() {
        resources.values().forEach(RemoteResourceService::fetchIfMissing);
    }

    /**
     * Expects a type from CharacterType.valid(), since only those types get a resource; returns
     * null while that class's data is absent.
     */
    public AspectDatabase get(CharacterType characterType) {
        return resources.get(characterType.getName().toLowerCase()).get().orElse(null);
    }

    public @Nullable Aspect getByName(String name) {
        if (name == null) {
            return null;
        }
        // HashMap iteration order decides which class is returned if two databases share an aspect
        // name.
        for (ClassResource resource : resources.values()) {
            Aspect aspect = resource.get().map(database -> database.get(name)).orElse(null);
            if (aspect != null) {
                return aspect;
            }
        }
        return null;
    }

    private static final class ClassResource extends CachedRemoteResourceService<AspectDatabase> {
        private final String className;

        ClassResource(String className) {
            this.className = className;
        }

        @Override
        protected boolean useWynncraftAuth() {
            return true;
        }

        @Override
        protected String resourceName() {
            return "aspects_" + className;
        }

        @Override
        protected String url() {
            return "https://api.wynncraft.com/v3/aspects/" + className;
        }

        @Override
        protected AspectDatabase parse(JsonNode node) throws Exception {
            // A response carrying an error field becomes an exception, so it is never parsed as
            // aspect data.
            if (node.hasNonNull("Error")) {
                throw new IllegalArgumentException(node.get("Error").asString());
            }
            return AspectDatabase.fromJson(node, className);
        }
    }
}
