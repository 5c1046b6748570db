/*
 * Works out which character the player is on by reading a "Character Info" compass. Inventory
 * update packets, handled only while no character is known, and spell casts, handled while the
 * character is missing or of UNKNOWN type, both pass a validated compass to updateCharacter. That
 * method reads the short id from the lore, finds the full id and data from the client API by
 * prefix, and replaces currentCharacter. idle() clears it when the class menu overlay appears or
 * the lore can't be read, and each change posts a CharacterChangeEvent.
 */
package com.welraro.wynncraft.character;

import com.welraro.Welraro;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.EventPriority;
import com.welraro.core.event.Phase;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.mixin.events.MainHudSetOverlayMessageEvent;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.service.Services;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.player.WynncraftPlayerInfo;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.character.cache.CharacterCache;
import com.welraro.wynncraft.character.cache.CharacterCacheManager;
import com.welraro.wynncraft.character.events.CharacterChangeEvent;
import com.welraro.wynncraft.spell.event.SpellCastEvent;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_9290;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class CharacterState extends WynncraftState {
    private static final Logger LOGGER = LogUtils.getLogger(CharacterState.class);
    public final CharacterCacheManager CACHE = DataManagers.CHARACTER;
    /**
     * Matched with contains against the overlay text, so the spacing and the private-use glyph
     * must match exactly.
     */
    private static final String CLASS_MENU_TEXT = "Left-Click to play                     \uE001 Right-Click to switch";
    private static final int COMPASS_SLOT = 7;
    @Nullable private WynncraftCharacter currentCharacter;

    @Nullable public String getCurrentShortId() {return currentCharacter == null ? null : currentCharacter.getShortId();}
    public CharacterType getCurrentCharType() {
        return currentCharacter == null ? CharacterType.UNKNOWN : currentCharacter.getCharacterType();
    }

    @Nullable public CharacterCache getCurrentCharacterCache() {
        if (currentCharacter != null) {
            return CACHE.getCharacterCache(currentCharacter.shortId());
        }
        return null;
    }

    /**
     * Builds a new WynncraftCharacter for each cached short id; the real id is null when the cache
     * has none, and the data argument is always null.
     */
    public List<WynncraftCharacter> getAllCharacters() {
        return CACHE.characters.keySet().stream().map(s -> {
            CharacterCache c = CACHE.characters.getInstanceStr(s);
            return new WynncraftCharacter(s, c.getRealId().orElse(null), c.characterType.get(), null);
        }).toList();
    }

    /**
     * Posts a null CharacterChangeEvent only when a character was set, so repeated calls don't
     * fire repeated events.
     */
    private void idle() {
        if (currentCharacter != null) {
            currentCharacter = null;
            Welraro.postEvent(new CharacterChangeEvent(null));
        }
    }

    private void newCharacter(WynncraftCharacter character) {
        currentCharacter = character;
        LOGGER.info("Switched to new character: {}", character);
        Welraro.postEvent(new CharacterChangeEvent(character));
    }

    /**
     * Reads inventory slot 7 and returns empty when there is no player or the slot holds the
     * field_8037 instance; otherwise validateCompass decides.
     */
    private Optional<ValidatedCompass> getCurrentCompass() {
        net.minecraft.class_746 p = McUtils.getPlayer();
        if (p == null) return Optional.empty();
        net.minecraft.class_1799 item = p.method_31548().method_5438(COMPASS_SLOT);
        if (item != net.minecraft.class_1799.field_8037) {
            return validateCompass(item);
        }
        return Optional.empty();
    }

    /*
     * character info compass
     */
    private void updateCharacter(ValidatedCompass compass, @Nullable CharacterType characterType) {
        net.minecraft.class_1799 item = compass.compass;

        class_9290 charLoreComponent = item.method_58694(net.minecraft.class_9334.field_49632);
        // A compass without lore gives no id, so the state drops to no character.
        if (charLoreComponent == null){
            idle();
            return;
        }

        List<class_2561> charLoreLines = charLoreComponent.comp_2400();
        String shortId;
        // Throws if the lore or its first line has no entries; any throwable is treated as an
        // unreadable compass.
        try {
            // The short id is the first sibling of the first lore line with color codes stripped,
            // so "§7ab12" gives "ab12".
            shortId = charLoreLines.getFirst()     // header
                    .method_10855().getFirst() // first line
                    .getString()
                    .replaceAll("§.", ""); // remove color
        } catch (Throwable t) {
            LOGGER.error("Cannot obtain character short id from compass!", t);
            idle();
            return;
        }

        @Nullable String trueId = null;
        WynncraftPlayerInfo.@Nullable CharacterData data = null;
        // The first long id that starts with the short id wins, so with several matches the map's
        // iteration order decides; a null map leaves both trueId and data null.
        @Nullable Map<String, WynncraftPlayerInfo.CharacterData> cInfo = Services.clientWynnAPI.getCharacters();
        if (cInfo != null) {
            for (var entry : cInfo.entrySet()) {
                String longId = entry.getKey();
                if (longId.startsWith(shortId)) {
                    trueId = longId;
                    data = entry.getValue();
                    break;
                }
            }
        }

        // Keeps the existing object when the short id is unchanged, so no event is posted in that
        // case.
        if (currentCharacter == null || !currentCharacter.getShortId().equals(shortId)) {
            newCharacter(new WynncraftCharacter(shortId, trueId, characterType, data));
        }
    }

    /**
     * Calls idle() before updateCharacter so that currentCharacter is null and a new character is
     * always built with the spell's type, even for the same short id; listeners see a null change
     * event followed by the new character.
     */
    @EventHandler(priority = EventPriority.HIGHEST, phase = Phase.PRE)
    public void onCastSpell(SpellCastEvent event) {
        final var currChar = currentCharacter;
        if (currChar == null || currChar.getCharacterType() == CharacterType.UNKNOWN) {
            getCurrentCompass().ifPresent(c -> {
                idle();
                updateCharacter(c, event.getSpell().getCharacterType());
            });
        }
    }

    @EventHandler
    public void onEnterClassMenu(MainHudSetOverlayMessageEvent event) {
        class_2561 message = event.getMessage();
        if (message.getString().contains(CLASS_MENU_TEXT)) {
            idle();
        }
    }

    /**
     * Checks every stack in the packet, not just slot 7, and stops once a character is known.
     */
    @EventHandler(phase = Phase.PRE)
    public void onInventoryUpdate(S2CPacketEvents.InventoryUpdate event) {
        if (currentCharacter != null) return;
        net.minecraft.class_1799 stack = event.getStack();
        Optional<ValidatedCompass> opt = validateCompass(stack);
        if (opt.isEmpty()) return;

        updateCharacter(opt.get(), null);
    }

    /**
     * Needs both the field_8251 item and a display name containing "Character Info".
     */
    private Optional<ValidatedCompass> validateCompass(net.minecraft.class_1799 stack) {
        if (stack.method_7909() == net.minecraft.class_1802.field_8251
                && stack.method_7964().getString().contains("Character Info")) {
            return Optional.of(new ValidatedCompass(stack));
        } else {
            return Optional.empty();
        }
    }

    private record ValidatedCompass(net.minecraft.class_1799 compass) {}

    public CharacterCacheManager getCACHE() { return CACHE; }
    public @Nullable WynncraftCharacter getCurrentCharacter() { return currentCharacter; }
}
