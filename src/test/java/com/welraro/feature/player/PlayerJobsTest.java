package com.welraro.feature.player;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.manager.DataManagers;
import host.TestHost;
import java.util.List;
import net.minecraft.class_1657;
import org.junit.jupiter.api.Test;

/** Player name tags (rank badge, PvP badge, own name tag, disguised players), drawn through the host's render events. */
class PlayerJobsTest {

    private static boolean has(List<String> lines, String text) {
        return lines.stream().anyMatch(l -> l.contains(text));
    }

    @SuppressWarnings("unchecked")
    private static GenericDataField<Boolean> setting(String key) {
        TestHost.host();
        return (GenericDataField<Boolean>) DataManagers.CONFIG.getFromKey(key).orElseThrow();
    }

    /** Name tags drawn until they read the text (at most 10 s): the restyled tags are made in the background. */
    private static List<String> nametags(String... expected) {
        List<String> tags = List.of();
        for (int i = 0; i < 20; i++) {
            tags = TestHost.play("nametags", "wait 500", "nametags").stream().filter(l -> l.startsWith("[NAMETAG]")).toList();
            List<String> shown = tags;
            if (java.util.Arrays.stream(expected).allMatch(e -> has(shown, e))) {
                break;
            }
        }
        return tags;
    }

    @Test
    void nameTagsShowRankColourPvpBadgeAndOwnTagInThirdPerson() {
        GenericDataField<Boolean> self = setting("playerNametag_showSelfNametag");
        boolean before = self.get();
        try {
            self.set(false);
            TestHost.play("pos 0 64 0", "player Ally 0 64 3 team red", "player Shade 3 64 0", "player Robin -3 64 0",
                    "vision-user Robin raider", "camera back");
            List<String> tags = nametags("<#4C8DFC>Ally", "<#FF5555>Raider");
            String all = String.join("\n", tags);
            assertTrue(has(tags, "nametag (0.00, 66.30, 3.00) <#FFFFFF>PVP <#4C8DFC>Ally"), all); // VIP+ colour, red team
            assertTrue(has(tags, "nametag (3.00, 66.30, 0.00) Shade"), all); // no rank: as the server named it
            assertTrue(has(tags, "(-3.00, 66.40, 0.00) <#FF5555>Raider") && has(tags, "<#FFAA00>✫ Robin"), all); // backend title and star
            assertFalse(has(tags, "Player"), all);

            self.set(true);
            List<String> own = nametags("<#E8C00C>Player");
            assertTrue(own.stream().anyMatch(l -> l.startsWith("[NAMETAG] nametag (0.00, 66.30, 0.00)") && l.endsWith("<#E8C00C>Player")),
                    String.join("\n", own)); // champion
            assertFalse(has(TestHost.play("camera first", "nametags"), "Player"));
        } finally {
            self.set(before);
            TestHost.play("camera first");
            TestHost.host().mc.field_1687.method_18456().stream().filter(p -> !(p == TestHost.host().mc.field_1724))
                    .map(class_1657::method_5628).toList().forEach(TestHost.host().mc.field_1687::removeEntity);
        }
    }

    @Test
    void aDisguisedPlayersTextDisplayIsRedrawnWithTheirNameTag() {
        try {
            List<String> tags = TestHost.play("pos 0 64 0", "textdisplay disguised 0 66 3 §fAlly §8[Disguised]", "nametags", "wait 500",
                    "nametags", "textdisplay plain 3 66 0 §fAlly §8[Other]", "nametags");
            String all = String.join("\n", tags);
            assertTrue(has(tags, "<#4C8DFC>Ally <#FFFFFF>DISGUISED"), all);
            assertTrue(has(tags, "<#FFFFFF>Ally <#555555>[Other]"), all);
        } finally {
            TestHost.play("remove disguised", "remove plain");
        }
    }
}
