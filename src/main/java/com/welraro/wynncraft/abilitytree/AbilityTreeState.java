/*
 * Records which ability tree nodes are active for the current character by reading items the
 * server sends while the ability tree or ultimate screen is open. Each item in slots 0 to 53 is
 * matched to a node of the class's FullClassTree by stripped display name and slot. Its active
 * state comes from the first custom model data float, and its category comes from the name color
 * or the node icon. Results are stored per character in a persistent map, which the query methods
 * and treeFromCharacter read back.
 */
package com.welraro.wynncraft.abilitytree;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.util.general.ItemUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.abilitytree.tree.data.FullClassTree;
import com.welraro.wynncraft.abilitytree.tree.trees.AbilityLoadouts;
import com.welraro.wynncraft.abilitytree.tree.trees.AspectTree;
import com.welraro.wynncraft.character.CharacterType;
import com.welraro.wynncraft.character.WynncraftCharacter;
import com.welraro.wynncraft.character.cache.CharacterCache;
import com.welraro.wynncraft.character.cache.fields.CharacterMapField;
import com.welraro.wynncraft.screen.ScreenType;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_5251;
import net.minecraft.class_9280;
import net.minecraft.class_9334;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AbilityTreeState extends WynncraftState {
    /**
     * One AbilityTreeDataField per character, created on demand under the character's shortId.
     */
    private final CharacterMapField<AbilityTreeDataField> abilityTreeData = new CharacterMapField<>(
            "abilityTreeData",
            new AbilityTreeDataField(),
            DataManagers.COMMON
    );

    @Nullable
    public AbilityTreeDataField getTreeData(@Nullable WynncraftCharacter character) {
        // No character means no data, so callers must handle null.
        if (character == null) return null;
        return abilityTreeData.getFieldOfCharacter(character);
    }

    /**
     * Unlike getTreeData, this creates the character's entry when it is missing, so only the sync
     * path adds new characters.
     */
    private AbilityTreeDataField getOrCreateTreeData(@NotNull WynncraftCharacter character) {
        return abilityTreeData.addOrGetInstance(character.shortId());
    }

    private boolean isInTreeMenu() {
        return Wynncraft.screen.isOpened(ScreenType.ABILITY_TREE, ScreenType.ABILITY_ULTIMATE);
    }

    @EventHandler(phase = Phase.POST)
    public void onSlotUpdate(S2CPacketEvents.SlotUpdate event) {
        if (!isInTreeMenu()) return;
        // A single-slot packet carries one item, so its real slot id is passed as the override;
        // otherwise the item would be matched as slot 0.
        syncItems(List.of(event.getStack()), event.getSlotId());
    }

    @EventHandler(phase = Phase.POST)
    public void onPopulateContainer(S2CPacketEvents.ContainerUpdate event) {
        if (!isInTreeMenu()) return;
        // For a full container update the list index is the slot number, so no override is given.
        syncItems(event.getItems(), null);
    }

    private void syncItems(List<class_1799> items, Integer slotOverride) {
        WynncraftCharacter character = Wynncraft.character.getCurrentCharacter();
        if (character == null) return;
        CharacterType characterType = character.getCharacterType();
        if (characterType == null) return;
        FullClassTree infoTree = FullClassTree.getForce(characterType);
        if (infoTree == null) return;
        // Only the first 54 indices are read; a 90-item update stops after index 53.
        for (int i = 0; i < items.size() && i <= 53; i++) {
            class_1799 item = items.get(i);
            syncWithItem(character, infoTree, item, slotOverride == null ? i : slotOverride);
        }
    }

    private void syncWithItem(WynncraftCharacter character, FullClassTree infoTree, class_1799 item, int slot) {
        // Rechecked here because a single-slot override can exceed 53 even though the loop bound
        // cannot.
        if(slot > 53) return;
        String displayName = item.method_7964().getString();
        if (displayName.isBlank()) return;
        // Strips the prefix and suffix, so "§aUnlock X§a ability" is stored and looked up as "X".
        displayName = displayName.replace("§aUnlock ", "").replace("§a ability", "");
        List<class_2561> lore = ItemUtils.getLore(item);
        if (lore.isEmpty()) return;

        // The node state is encoded in the item's custom model data floats
        class_9280 data = item.method_58694(class_9334.field_49637);
        if (data == null) return;
        List<Float> floats = data.comp_3354();
        if(floats.isEmpty()) return;

        // The slot is part of the lookup, so an item whose name matches a node at a different slot
        // is ignored.
        FullClassTree.Node info = infoTree.getNodeFromDisplayName(displayName, slot);
        if(info == null) {
            return;
        }
        float first = floats.getFirst().floatValue();
        // The first float must fall in the node's range; otherwise the item is not treated as this
        // node and nothing is stored.
        if(!info.isWithinRange(first)) {
            return;
        }

        boolean active = info.isActiveFloat(floats.getFirst());
        class_5251 tcolor = item.method_7964().method_10866().method_10973();
        // An uncolored name yields -1, which fromColor maps to UNKNOWN and sends to the icon
        // fallback below.
        int color = tcolor == null ? -1 : tcolor.method_27716();
        AbilityNodeType type = AbilityNodeType.fromColor(color);
        // When the color is not recognised, the category comes from the node's icon in the tree
        // data: the five class icons become CLASS and any icon not listed becomes ULTIMATE.
        if(type == AbilityNodeType.UNKNOWN) {
            type = switch (info.getIcon().getValue().getName()) {
                case WHITE -> AbilityNodeType.WHITE;
                case BLUE -> AbilityNodeType.BLUE;
                case YELLOW -> AbilityNodeType.YELLOW;
                case PURPLE -> AbilityNodeType.PURPLE;
                case RED -> AbilityNodeType.RED;
                case MAGE, WARRIOR, ARCHER, ASSASSIN, SHAMAN -> AbilityNodeType.CLASS;
                default -> AbilityNodeType.ULTIMATE;
            };
        }
        // Stored under the stripped display name, the same key that getNodeData and
        // getEnabledNodeNames use.
        getOrCreateTreeData(character).updateStateOfNode(displayName, active, type);
    }

    @Nullable
    public AbilityTreeDataField.Data getNodeData(String nodeName) {
        AbilityTreeDataField abilities = getTreeData(Wynncraft.character.getCurrentCharacter());
        if(abilities == null) return null;
        return abilities.getInstance(nodeName);
    }

    /**
     * Nodes never synced count as disabled.
     */
    public boolean isNodeEnabled(String nodeName) {
        AbilityTreeDataField.Data data = getNodeData(nodeName);

        if(data == null) return false;

        return data.enabled.get();
    }

    /**
     * Builds a displayable AspectTree for any character from stored node and aspect data. It
     * returns empty when the character has neither a stored tree nor active aspects, or when any
     * step throws.
     */
    public Optional<AspectTree> treeFromCharacter(@NotNull WynncraftCharacter character) {
        try {
            AspectTree tree = new AspectTree(character.getCharacterType());
            AbilityLoadouts.removeFromRecents(tree);
            CharacterCache cache = Wynncraft.character.CACHE.getCharacterCache(character);
            String name = character.getCharacterType().getName();
            // A cached nickname replaces the class name in the title when present.
            if(cache != null) name = cache.getNickname().orElse(name);
            tree.setTitle(class_2561.method_43470("§6" + name + " §8"+character.getShortId()));
            AbilityTreeDataField currTree = getTreeData(character);
            if(currTree != null) {
                tree.getTreeData().buildTreeFromDisplayNames(currTree.getEnabledNodeNames());
            }
            List<String> aspect = Wynncraft.aspect.getActiveAspects(character);
            // This check comes after the tree is built, so a character with aspects but no stored
            // nodes still gets a tree with no enabled nodes.
            if(currTree == null && aspect.isEmpty()) return Optional.empty();
            tree.getAspectProfile().populateFromNames(aspect);
            return Optional.of(tree);
        } catch (Exception e) {
            return Optional.empty();
        }
    }
}
