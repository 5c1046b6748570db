/*
 * Keeps one cached ability tree for each playable class, keyed by lowercase class name and loaded
 * with authenticated requests to the game's v3 ability tree endpoint. initialize fetches any tree
 * that has no cached copy. get only reads the cache, while getForce also starts a background
 * refresh when nothing is cached. Both return null until a tree has been loaded.
 */
package com.welraro.service.api.wynncraft;

import com.welraro.service.resource.remote.CachedRemoteResourceService;
import com.welraro.service.resource.remote.RemoteResourceService;
import com.welraro.wynncraft.abilitytree.tree.data.FullClassTree;
import com.welraro.wynncraft.character.CharacterType;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import tools.jackson.databind.JsonNode;

public class FullClassTreeService {
    private final Map<String, ClassResource> resources;

    public FullClassTreeService() {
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
     * Expects a type from CharacterType.valid(), since other types have no resource.
     */
    public FullClassTree get(CharacterType characterType) {
        return resources.get(characterType.getName().toLowerCase()).get().orElse(null);
    }

    /**
     * On a miss this returns null at once and refreshes in the background, so a caller must ask
     * again later to see the tree.
     */
    public FullClassTree getForce(CharacterType characterType) {
        ClassResource resource = resources.get(characterType.getName().toLowerCase());
        if (resource.hasValue()) {
            return resource.get().orElse(null);
        }
        CompletableFuture.runAsync(resource::refresh);
        return null;
    }

    private static final class ClassResource extends CachedRemoteResourceService<FullClassTree> {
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
            return "ability_tree_" + className;
        }

        @Override
        protected String url() {
            return "https://api.wynncraft.com/v3/ability/tree/" + className;
        }

        @Override
        protected FullClassTree parse(JsonNode node) throws Exception {
            // A response carrying an error field becomes an exception, so it is never parsed as a
            // tree.
            if (node.hasNonNull("Error")) {
                throw new IllegalArgumentException(node.get("Error").asString());
            }
            return FullClassTree.fromJson(node);
        }
    }
}
