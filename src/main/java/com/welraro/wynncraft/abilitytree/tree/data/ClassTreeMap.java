/*
 * Builds a class's full ability tree from API JSON, where each top-level property is a page
 * holding nodes keyed by coordinate. In the developer environment it also works out, for each
 * connector, which family members each of its directions leads toward. The constructor then
 * numbers the ability nodes so that nodeFromId can resolve them.
 */
package com.welraro.wynncraft.abilitytree.tree.data;

import com.welraro.Welraro;
import com.welraro.service.Services;
import com.welraro.util.navigation.Coordinate;
import com.welraro.util.navigation.Direction;
import com.welraro.util.navigation.Path;
import com.welraro.wynncraft.abilitytree.tree.data.node.TreeNode;
import com.welraro.wynncraft.abilitytree.tree.data.node.type.AbilityNode;
import com.welraro.wynncraft.abilitytree.tree.data.node.type.ConnectorNode;
import com.welraro.wynncraft.abilitytree.tree.trees.AbilityTree;
import com.welraro.wynncraft.character.CharacterType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.mutable.MutableInt;
import org.apache.commons.lang3.tuple.Triple;
import org.jetbrains.annotations.Nullable;

import tools.jackson.databind.JsonNode;

public class ClassTreeMap extends AbstractTree {

	public static ClassTreeMap fromJson(JsonNode response, String className) {
		Map<String, Map<Coordinate, TreeNode>> result = new HashMap<>();

		// Parse Wynncraft API Response
		for (var pageEntry : response.properties()) {
			String pageName = pageEntry.getKey();
			JsonNode pageNode = pageEntry.getValue();

			Map<Coordinate, TreeNode> pageNodes = new HashMap<>();
			for (JsonNode treeNode : pageNode) {
				TreeNode node = TreeNode.of(treeNode);
				pageNodes.put(node.getCoordinates(), node);
			}

			result.put(pageName, pageNodes);
		}

		// In developer environment, do connector node data computation
		if (Welraro.DEV_ENV) {
			determineFamily(result, className);
		}
		return new ClassTreeMap(result);
	}

	public static ClassTreeMap of(CharacterType characterType) {
		return Services.classTreeMap.get(characterType);
	}

	private final Map<Integer, AbilityNode> idMap = new HashMap<>();

	private ClassTreeMap(Map<String, Map<Coordinate, TreeNode>> map) {
		super();
		pages = map;

		assignIds(map);
	}

	@Nullable
	public AbilityNode nodeFromId(int id) {
		return idMap.get(id);
	}

	/**
	 * For every connector direction, each family member is scored by the cell one step away. A
	 * matching ability node there scores 0. Otherwise the score is the length of a path from the
	 * neighbouring connector to the member's ability node. Each member is then filed under its
	 * lowest-scoring direction.
	 */
	private static void determineFamily(Map<String, Map<Coordinate, TreeNode>> map, String className) {
		// An anonymous tree wraps the raw map, so the lookup helpers work before any ClassTreeMap
		// exists.
		AbstractTree tree = new AbstractTree() {{
			pages = map;
		}};

		for (ConnectorNode connectorNode : tree.getConnectorNodes()) {
			List<String> family = new ArrayList<>(connectorNode.getFamily());
			Coordinate connectorCoordinate = connectorNode.getCoordinates();
			Set<Triple<String, Direction, Integer>> directionMap = new HashSet<>();

			connectorNode.getDirections().forEach(direction -> {
				Coordinate head = direction.getPathHead(connectorCoordinate);
				for (String member : new ArrayList<>(family)) {
					Optional<AbilityNode> opt = tree.abilityNodeOfName(member);
					if (opt.isEmpty()) {
						LOGGER.warn("{}: Cannot find ability node from name: {}", className, member);
						continue;
					}

					AbilityNode ability = opt.get();

					// Check neighbor ability node
					Optional<AbilityNode> optAbility = tree.abilityNodeOfCoordinate(head);
					if (optAbility.isPresent()) {
						// Check ability node name
						if (optAbility.get().getName().equals(member)) directionMap.add(Triple.of(member, direction, 0));
						continue;
					}

					// Check next connector node
					Optional<ConnectorNode> optConnector = tree.connectorNodeOfCoordinate(head);
					if (optConnector.isEmpty()) {
						LOGGER.warn("{}, Cannot find connector node from coordinate: {}", className, head);
						// This is a break, not a continue: with neither kind of node at the head,
						// the remaining members are skipped for this direction.
						break;
					}

					Coordinate headConnectorCoordinate = optConnector.get().getCoordinates();

					// Find path to the ability node through connectors of the same family
					Optional<Path> path = headConnectorCoordinate.findMiddlePath(
							ability.getCoordinates(),
							tree.getConnectorNodes().stream()
									.filter(cn -> cn.getFamily().contains(member))
									.map(ConnectorNode::getCoordinates)
									.filter(c -> !c.equals(connectorCoordinate))
									.collect(Collectors.toSet()),
							true
					);

					// The path length is the score, so a path of three coordinates scores 3 and
					// loses to a direct neighbour's 0.
					path.ifPresent(coordinates -> directionMap.add(Triple.of(member, direction, coordinates.size())));
				}
			});

			// Set family map
			family.forEach(member -> {
				directionMap.stream().filter(t -> t.getLeft().equals(member))
						.min(Comparator.comparingInt(Triple::getRight))
						.ifPresentOrElse(best -> connectorNode.getFamilyMap().computeIfAbsent(best.getMiddle(), d -> new HashSet<>()).add(best.getLeft()),
								() -> LOGGER.warn("{}: Undestined family member ({}) in connector node {}", className, member, connectorCoordinate));
			});

			// A direction that received no member gets an empty set and a warning, and existing
			// entries are left untouched.
			connectorNode.getDirections().forEach(d -> {
				connectorNode.getFamilyMap().computeIfAbsent(d, direction -> {
					LOGGER.warn("{}: Connector node {} direction {} has no connecting members", className, connectorCoordinate, d);
					return new HashSet<>();
				});
			});
		}
	}

	/**
	 * Ids count up from 0 in the string order of each ability node's coordinates, across all
	 * pages. The map key and the node's id match because both read the counter before it advances.
	 */
	private void assignIds(Map<String, Map<Coordinate, TreeNode>> map) {
		MutableInt counter = new MutableInt(0);
		map.values().stream()
				.flatMap(m -> m.values().stream())
				.filter(n -> n instanceof AbilityNode)
				.map(n -> (AbilityNode) n)
				.sorted(Comparator.comparing(n -> n.getCoordinates().toString()))
				.forEach(node -> {
					idMap.put(counter.get().intValue(), node);
					node.setId(counter.getAndIncrement());
				});
	}

	@Nullable
	public TreeNode getNodeFromCoordinate(Coordinate coordinate) {
		// A coordinate whose page is missing falls back to an empty map, so the result is null.
		return pages.getOrDefault(AbilityTree.pageStringFromCoordinate(coordinate), new HashMap<>()).get(coordinate);
	}
}
