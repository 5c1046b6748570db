/*
 * Keeps a tree's nodes grouped by page, then by coordinate, and derives flat ability and connector
 * lists from them on first use. Name and coordinate lookups scan those lists and return the first
 * match. The lists are built once, so nodes added to pages after the first lookup are not seen
 * unless buildNodeLists runs again.
 */
package com.welraro.wynncraft.abilitytree.tree.data;

import com.welraro.util.general.LogUtils;
import com.welraro.util.navigation.Coordinate;
import com.welraro.wynncraft.abilitytree.tree.data.node.TreeNode;
import com.welraro.wynncraft.abilitytree.tree.data.node.type.AbilityNode;
import com.welraro.wynncraft.abilitytree.tree.data.node.type.ConnectorNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.Getter;

import org.slf4j.Logger;

@Getter
public abstract class AbstractTree {

	protected static final Logger LOGGER = LogUtils.getLogger();

	/** Page (as String) : (Coordinate : TreeNode) */
	protected Map<String, Map<Coordinate, TreeNode>> pages = new HashMap<>();

	protected List<AbilityNode> abilityNodes;
	protected List<ConnectorNode> connectorNodes;


	public Map<Coordinate, TreeNode> getPage(String page) {
		// An unknown page gives a new empty map, so anything written into it is not stored in
		// pages.
		if (!pages.containsKey(page)) return new HashMap<>();
		return pages.get(page);
	}

	public Optional<AbilityNode> getAbilityNodeFromName(String name) {
		// Exact, case-sensitive match; with duplicate names, which node is returned follows
		// HashMap iteration order.
		return getAbilityNodes().stream()
				.filter(an -> an.getName().equals(name))
				.findFirst();
	}

	public List<AbilityNode> getAbilityNodes() {
		// Both lists are filled together, so calling either getter first also prepares the other.
		if (abilityNodes == null) buildNodeLists();
		return this.abilityNodes;
	}

	public List<ConnectorNode> getConnectorNodes() {
		if (connectorNodes == null) buildNodeLists();
		return this.connectorNodes;
	}

	protected void buildNodeLists() {
		abilityNodes = new ArrayList<>();
		connectorNodes = new ArrayList<>();
		// Nodes that are neither ability nor connector nodes are left out of both lists.
		pages.values().forEach(cm -> cm.values().forEach(n -> {
			if (n instanceof AbilityNode an) abilityNodes.add(an);
			if (n instanceof ConnectorNode cn) connectorNodes.add(cn);
		}));
	}

	public Optional<AbilityNode> abilityNodeOfName(String name) {
		// Gives the same result as getAbilityNodeFromName.
		return getAbilityNodes().stream().filter(an -> an.getName().equals(name)).findFirst();
	}

	public Optional<AbilityNode> abilityNodeOfCoordinate(Coordinate coordinate) {
		return getAbilityNodes().stream().filter(an -> an.getCoordinates().equals(coordinate)).findFirst();
	}

	public Optional<ConnectorNode> connectorNodeOfCoordinate(Coordinate coordinate) {
		return getConnectorNodes().stream().filter(cn -> cn.getCoordinates().equals(coordinate)).findFirst();
	}
}
