/*
 * Builds the ability tree of one player character and renders its pages as chat text. The factory
 * validates the player's info and the character, builds a title, then loads the class layout, full
 * class tree and character tree in parallel before calling the constructor. The constructor fills
 * the inherited title and tree data.
 */
package com.welraro.wynncraft.abilitytree.tree.trees;

import com.welraro.util.exception.MissingApiDataException;
import com.welraro.util.player.WynncraftPlayer;
import com.welraro.util.player.WynncraftPlayerInfo;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.abilitytree.tree.data.CharacterTree;
import com.welraro.wynncraft.abilitytree.tree.data.ClassTreeMap;
import com.welraro.wynncraft.abilitytree.tree.data.FullClassTree;
import com.welraro.wynncraft.character.CharacterType;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import net.minecraft.class_2561;

public class PlayerTree extends AbilityTree {

    protected PlayerTree(CharacterType characterType, class_2561 title, ClassTreeMap classTree, FullClassTree fullTree, CharacterTree characterTree) throws MissingApiDataException {
        // The identifier passed up comes from the loaded character tree, so it matches the
        // character whose tree data is stored.
        super(characterTree.getUuid(), characterType, classTree, fullTree);
        this.title = title;
        this.treeData = new TreeData(characterTree);
    }

    public static PlayerTree of(WynncraftPlayer player, String characterUUID) throws IllegalArgumentException, ExecutionException, InterruptedException, MissingApiDataException {
        player.softCheckName();

        WynncraftPlayerInfo info = player.getWynncraftPlayer().getInfo();
        if (info == null) throw new IllegalArgumentException("Invalid WynncraftPlayerInfo");

        WynncraftPlayerInfo.CharacterData data = info.getCharacterData(characterUUID);
        if (data == null) throw new IllegalArgumentException("Invalid character UUID");

        // The type name is lowercased before lookup, so "Mage" is looked up as "mage".
        CharacterType characterType = CharacterType.fromName(data.getType().toLowerCase());
        // The character name is colored §6 when it is the player's active character and §e
        // otherwise, including when no active character is set.
        class_2561 title = class_2561.method_30163(String.format("§2Ability Tree of §b%s's §%s%s",
                player.getName(),
                player.getInfo().getActiveCharacter() != null && player.getInfo().getActiveCharacter().equals(characterUUID) ? "6" : "e",
                player.getInfo().getCharacterData(characterUUID).getCharacterDisplayName().getString()
        ));

        // All three loads start before the first get, so they run concurrently, and a failure in
        // any of them surfaces from get as an ExecutionException.
        CompletableFuture<ClassTreeMap> classTree = CompletableFuture.supplyAsync(() -> ClassTreeMap.of(characterType));
        CompletableFuture<FullClassTree> descriptionTree = CompletableFuture.supplyAsync(() -> FullClassTree.get(characterType));
        CompletableFuture<CharacterTree> characterTree = CompletableFuture.supplyAsync(() -> CharacterTree.of(player, characterUUID));
        return new PlayerTree(characterType, title, classTree.get(), descriptionTree.get(), characterTree.get());
    }

    public TextBlock buildChatPage(String page) {
        // The page is always requested with the flag false.
        return getPage(page, false).buildChatTextBlock();
    }

}
