package com.welraro.wynncraft.character;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.core.event.EventBus;
import com.welraro.core.event.EventHandler;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.character.events.CharacterChangeEvent;
import host.TestHost;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The current character from the hotbar Character Info compass, matched with the player's Wynncraft API profile. */
class CharacterJobsTest {
    private static final String CLASS_MENU = "actionbar Left-Click to play                     \uE001 Right-Click to switch";

    /** Collects the character changes posted while a test plays. */
    public static final class Changes {
        final List<CharacterChangeEvent> seen = new ArrayList<>();

        @EventHandler
        public void onChange(CharacterChangeEvent event) {
            seen.add(event);
        }
    }

    @Test
    void theCompassNamesTheCharacterOfTheApiProfileAndTheCacheIsSaved() throws Exception {
        TestHost.play(CLASS_MENU);
        Changes changes = new Changes();
        EventBus.getInstance().register(changes);
        try {
            TestHost.play("inv 7 compass Character Info | {\"text\":\"\",\"extra\":[{\"text\":\"3f1c9a52\",\"color\":\"dark_gray\"}]}");
            assertEquals(1, changes.seen.size());
            WynncraftCharacter character = changes.seen.getFirst().getCharacter();
            assertEquals("3f1c9a52-7d4e-4b08-9c21-6a5e0d8f1b37", character.getFullId());
            assertEquals(CharacterType.MAGE, character.getCharacterType());
            assertEquals(1125, character.getTotalLvl());
            assertEquals(CharacterType.MAGE, Wynncraft.character.getCurrentCharType());

            Path cache = Path.of("welraro/character/cache.json");
            for (int i = 0; i < 60 && !(Files.exists(cache) && Files.readString(cache).contains("Stormbow")); i++) {
                TestHost.play("wait 250"); // saved after the API refresh, in batches
            }
            String saved = Files.readString(cache);
            assertTrue(saved.contains("\"3f1c9a52\"") && saved.contains("\"MAGE\"") && saved.contains("\"Stormbow\""), saved);
        } finally {
            EventBus.getInstance().unregister(changes);
            TestHost.play("inv 7 air", CLASS_MENU);
        }
    }

    @Test
    void withoutACharacterCompassNoCharacterIsKnown() {
        TestHost.play(CLASS_MENU);
        Changes changes = new Changes();
        EventBus.getInstance().register(changes);
        try {
            TestHost.play("inv 7 compass Quest Book | {\"text\":\"\",\"extra\":[{\"text\":\"3f1c9a52\"}]}",
                    "actionbar R-L-", "actionbar Heal Cast! -20 \uE531", "inv 7 compass Character Info");
            assertTrue(changes.seen.isEmpty());
            assertNull(Wynncraft.character.getCurrentCharacter());
            assertEquals(CharacterType.UNKNOWN, Wynncraft.character.getCurrentCharType());
        } finally {
            EventBus.getInstance().unregister(changes);
            TestHost.play("inv 7 air");
        }
    }
}
