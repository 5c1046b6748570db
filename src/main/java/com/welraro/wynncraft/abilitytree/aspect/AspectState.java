/*
 * Tracks which aspects each character has active and, shared across characters, the tier progress
 * of each aspect seen. Both are updated from server slot and container packets while the aspect
 * menu or a taken raid reward chest is open. Tier info is read from every target slot. The active
 * list is rebuilt from the open screen's active aspect slots, and only in the aspect menu.
 */
package com.welraro.wynncraft.abilitytree.aspect;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.persistent.field.list.ListDataField;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.abilitytree.tree.AbilityTreeConstants;
import com.welraro.wynncraft.character.WynncraftCharacter;
import com.welraro.wynncraft.character.cache.fields.CharacterMapField;
import com.welraro.wynncraft.raid.RaidState;
import com.welraro.wynncraft.screen.ScreenType;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_1799;
import net.minecraft.class_465;

import org.jetbrains.annotations.Nullable;

public final class AspectState extends WynncraftState {
    /**
     * Per-character list of active aspect display names, keyed by shortId and configured with
     * maxSize(5).
     */
    private final CharacterMapField<ListDataField<String>> characterAspects = new CharacterMapField<>(
            "characterAspects",
            (ListDataField<String>) new ListDataField<String>("", List.of(), String.class).setting(s -> s.maxSize(5)),
            DataManagers.COMMON
    );

    /**
     * Not keyed by character, so one progress entry per aspect name serves every character.
     */
    private final AspectInfoField aspectTierInfo = new AspectInfoField("aspectTierInfo", DataManagers.COMMON);

    public boolean isCurrentlyActive(String aspectName) {
        return getActiveAspectsOfCurrentCharacter().contains(aspectName);
    }

    public List<String> getActiveAspectsOfCurrentCharacter() {
        return getActiveAspects(Wynncraft.character.getCurrentCharacter());
    }

    public List<String> getActiveAspects(@Nullable WynncraftCharacter character) {
        if (character == null) return List.of();
        ListDataField<String> field = characterAspects.getFieldOfCharacter(character);
        if (field == null) return List.of();
        return field.get();
    }

    public Optional<AspectInfoField.Data> getAspectInfo(String aspectName) {
        return Optional.ofNullable(aspectTierInfo.getInstance(aspectName));
    }

    public Optional<AspectInfoField.Data> getAspectInfoIfActive(String aspectName) {
        // Info is returned only when the aspect is in the current character's active list.
        return isCurrentlyActive(aspectName) ? getAspectInfo(aspectName) : Optional.empty();
    }

    private boolean isInAspectMenu() {
        return Wynncraft.screen.isOpened(ScreenType.ASPECT);
    }
    /**
     * Aspect menu: active and reserved slots. Taken raid reward chest: reward slots only. Any
     * other screen: no slot.
     */
    private boolean isTargetSlot(int slot) {
        if (isInAspectMenu()) {
            return AbilityTreeConstants.ACTIVE_ASPECT_SLOTS.contains(slot) ||
                    AbilityTreeConstants.RESERVED_ASPECT_SLOTS.contains(slot);
        }
        if (RaidState.isInTakenRewardChest()) {
            return RaidState.RAID_REWARD_ASPECTS.contains(slot);
        }
        return false;
    }

    private boolean isActiveSlot(int slot) {
        return isInAspectMenu() && AbilityTreeConstants.ACTIVE_ASPECT_SLOTS.contains(slot);
    }

    @EventHandler(phase = Phase.POST)
    public void onSlotUpdate(S2CPacketEvents.SlotUpdate event) {
        if (!isTargetSlot(event.getSlotId())) return;
        syncWithItem(event.getStack());
        // A change in an active slot rebuilds the whole active list from the screen, not just that
        // one entry.
        if (isActiveSlot(event.getSlotId())) {
            syncActiveAspects();
        }
    }

    @EventHandler(phase = Phase.POST)
    public void onPopulateContainer(S2CPacketEvents.ContainerUpdate event) {
        // Container updates are handled only in the two screens that isTargetSlot recognises.
        if (!isInAspectMenu() && !RaidState.isInTakenRewardChest()) return;
        if (isInAspectMenu()) syncActiveAspects();
        // Same 54-slot cap as the ability tree sync; indices beyond 53 are never read.
        for (int i = 0; i < event.getItems().size() && i <= 53; i++) {
            if (!isTargetSlot(i)) continue;
            syncWithItem(event.getItems().get(i));
        }
    }

    private void syncWithItem(class_1799 item) {
        final @Nullable AspectItem aspectItem = AspectItem.parse(item).orElse(null);
        if (aspectItem != null) aspectTierInfo.updateAspectWithItem(aspectItem);
    }

    /**
     * Replaces the current character's active list with the aspects parsed from the open screen's
     * active slots, in ACTIVE_ASPECT_SLOTS order. It does nothing when there is no character or
     * screen.
     */
    private void syncActiveAspects() {
        @Nullable WynncraftCharacter character = Wynncraft.character.getCurrentCharacter();
        if (character == null) return;
        @Nullable class_465<?> screen = Wynncraft.screen.getCurrentScreen();
        if (screen == null) return;
        ListDataField<String> field = characterAspects.addOrGetInstance(character.shortId());
        // Clearing first means aspects no longer in an active slot drop out; if no slot parses,
        // the list ends empty.
        field.set(List.of());
        AbilityTreeConstants.ACTIVE_ASPECT_SLOTS
                .stream()
                .map(i -> {
                    // Slots that fail the handler's check yield empty and are skipped.
                    if (screen.field_2797.method_40442(i))
                        return AspectItem.parse(screen.field_2797.method_7611(i).method_7677());
                    return Optional.<AspectItem>empty();
                })
                .flatMap(Optional::stream)
                .forEach(aspect -> field.add(aspect.getDisplayName()));
    }


}
