/*
 * Builds another player's shared loadout from numeric ids. After the super constructor, the tree
 * data is built from treeIds and the aspect profile is filled from aspectIds. The title names the
 * sharing player. Nothing here saves the tree or adds it to the saved-build registry.
 */
package com.welraro.wynncraft.abilitytree.tree.trees;

import com.welraro.util.exception.MissingApiDataException;
import com.welraro.wynncraft.character.CharacterType;

import java.util.List;

import net.minecraft.class_2561;

/**
 * A tree instance shared by another player
 */
public class SharedTree extends AspectTree {

    public SharedTree(String id, CharacterType characterType, List<Integer> treeIds, List<Integer> aspectIds,
                      String playerName) throws MissingApiDataException {
        super(id, characterType);
        setTitle(class_2561.method_30163("§6Shared Ability Loadout §efrom " + playerName));
        treeData.buildAbilityTree(treeIds);
        aspectProfile.populateFromId(aspectIds);
    }

}
