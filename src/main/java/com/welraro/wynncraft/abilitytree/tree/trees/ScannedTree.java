package com.welraro.wynncraft.abilitytree.tree.trees;

import com.welraro.util.exception.MissingApiDataException;
import com.welraro.wynncraft.character.CharacterType;

import net.minecraft.class_2561;

/**
 * An ability tree obtained from converting scanner-specific values into an ability tree
 */
public class ScannedTree extends AspectTree {

    protected ScannedTree(CharacterType characterType) throws MissingApiDataException {
        super(characterType);
        setTitle(class_2561.method_30163("§3Scanned Ability Loadout of §b" + characterType.getName()));
    }

}
