/*
 * Loads one character's ability tree from the Wynncraft abilities endpoint and files its nodes
 * into pages by page number and coordinate. Responses are cached per player and character. An API
 * error stops construction with an exception.
 */
package com.welraro.wynncraft.abilitytree.tree.data;

import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheType;
import com.welraro.util.player.WynncraftPlayer;
import com.welraro.util.request.Request;
import com.welraro.wynncraft.abilitytree.tree.data.node.TreeNode;

import java.util.HashMap;
import java.util.UUID;

import lombok.Getter;

import org.apache.commons.lang3.tuple.Pair;

import tools.jackson.databind.JsonNode;

@Getter
public class CharacterTree extends AbstractTree {

	protected final String uuid;

	/**
	 * The cache key pairs the player UUID with the character UUID. Entries are set to expire after
	 * 120,000 ms, which is two minutes.
	 */
	private static final CacheMap<Pair<UUID, UUID>, JsonNode> characterTreeCache = CacheMap.<Pair<UUID, UUID>, JsonNode>of("tree", CacheType.EXPIRE)
			.<Pair<UUID, UUID>, JsonNode>fetchFunctionWithExpiration(pair -> {
				String playerUuid = pair.getLeft().toString();
				String characterUuid = pair.getRight().toString();
				Request request = Request.wynncraft(
						String.format("https://api.wynncraft.com/v3/player/%s/characters/%s/abilities", playerUuid, characterUuid)
				);
				return request.processWynnNode();
			})
			.expire(120_000L);

	protected CharacterTree(WynncraftPlayer player, String characterUUID) throws IllegalArgumentException {
		this.uuid = characterUUID;

		// Read JSON tree (retrieve data from Wynncraft API)
		JsonNode jsonNode = characterTreeCache.getInstant(Pair.of(player.getUuid(), UUID.fromString(characterUUID)));

		if (jsonNode.hasNonNull("Error")) {
			throw new IllegalArgumentException(jsonNode.get("Error").asString());
		}

		// Register pages
		for (JsonNode pageNode : jsonNode) for (JsonNode rawTreeNode : pageNode) {
			TreeNode treeNode = TreeNode.of(rawTreeNode);

			String page = "" + treeNode.getPage();
			if (!pages.containsKey(page)) {
				pages.put(page, new HashMap<>());
			}
			// A later node on the same page and coordinate replaces the earlier one.
			pages.get(page).put(treeNode.getCoordinates(), treeNode);
		}
	}

	public static CharacterTree of(WynncraftPlayer player, String characterUUID) throws IllegalArgumentException {
		return new CharacterTree(player, characterUUID);
	}
}
