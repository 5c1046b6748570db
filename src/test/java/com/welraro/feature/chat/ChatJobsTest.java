package com.welraro.feature.chat;

import static host.TestHost.has;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.core.manager.Managers;
import com.welraro.feature.Feature;
import com.welraro.feature.communication.PartyPingFeature;
import com.welraro.persistent.config.Config;
import com.welraro.util.welraro.Cipher;
import host.ChatVerbs;
import host.TestHost;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Emojis, chat click actions, public party, party ping, chat copy, nicknames and the chat hotkey. */
class ChatJobsTest {
    private static final String DM_BADGE = "\uDAFF\uDFFC\uE007\uDAFF\uDFFF\uE002\uDAFF\uDFFE";

    private static String dm(String sender, String message) {
        return "chat §6" + DM_BADGE + " §6" + sender + " \uE003 Player:§6 §f" + message;
    }

    private static String ping(String sender, String context) {
        return "partychat " + sender + " wmcom'" + Cipher.encrypt("{function=ping, context=" + context + "}", "pqkluvdrhbaxmzmiwhrutjal") + " wmeoc'";
    }

    @SuppressWarnings("unchecked")
    private static <T> Config<T> setting(Feature feature, String field) throws ReflectiveOperationException {
        var f = feature.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (Config<T>) f.get(feature);
    }

    @Test
    void emojisAreListedAndShownInChatAndInTheChatBox() {
        String wynn = Character.toString(Managers.emoji.codepointOf("wynn").orElseThrow());
        String like = Character.toString(Managers.emoji.codepointOf("like").orElseThrow());
        assertTrue(has(TestHost.play("/wmemoji 2"), "Page 2"));

        assertTrue(has(TestHost.play("chat hello :wynn: there"), "hello " + wynn + " there"));
        List<String> box = TestHost.play("openchat", "type hi :like:", "screen", "esc");
        assertTrue(has(box, "[DRAW] hi " + like), String.join("\n", box));

        Feature emoji = Feature.getInstance(EmojiFeature.class);
        emoji.disable();
        try {
            assertTrue(has(TestHost.play("chat plain :wynn:"), "plain :wynn:"));
        } finally {
            emoji.enable();
        }
    }

    @Test
    void clickingAChatLineRunsItsClickAction() {
        List<String> copied = TestHost.play("chat §7Gather at §eCinfras", "clickchat Cinfras", "esc");
        assertTrue(has(copied, "[CLIPBOARD] Gather at Cinfras"), String.join("\n", copied));

        String unknown = "{\"text\":\"Old action\",\"click_event\":{\"action\":\"run_command\",\"command\":\"/wmclickaction 3f1c2b9a-1111-2222-3333-444455556666\"}}";
        List<String> invalid = TestHost.play("chatjson " + unknown, "clickchat Old action", "esc");
        assertTrue(has(invalid, "Invalid ClickAction UUID"), String.join("\n", invalid));
    }

    @Test
    void aPublicPartyInvitesWhoAsksInADirectMessage() {
        assertTrue(has(TestHost.play("/public-party"), "Your party is now public"));
        List<String> on = TestHost.play(dm("Friend", "!pme"), dm("Friend", "!p Buddy"), dm("Friend", "hello"));
        assertTrue(has(on, "[TO SERVER] /party invite Friend") && has(on, "[TO SERVER] /party invite Buddy"), String.join("\n", on));
        assertTrue(on.stream().filter(l -> l.contains("/party invite")).count() == 2, String.join("\n", on));

        assertTrue(has(TestHost.play("/public-party"), "Your party is no longer public"));
        assertFalse(has(TestHost.play(dm("Friend", "!pme")), "/party invite"));
    }

    @Test
    void pingsGoThroughPartyChatAndShowForTheirDuration() throws Exception {
        PartyPingFeature feature = Feature.getInstance(PartyPingFeature.class);
        Config<Integer> duration = setting(feature, "pingDuration");
        assertTrue(has(TestHost.play("/ping"), "Welraro Ping System"));
        try {
            List<String> sent = TestHost.play("party Friend", "pos 0 0 0", "look 0 0", "wait 600", "key Ping World", "hud");
            assertTrue(has(sent, "[TO SERVER] /p Pinged 0.0, 1.6, 100.0"), String.join("\n", sent));
            assertTrue(has(sent, "[HUD] Player") && has(sent, "[HUD] 100"), String.join("\n", sent));

            duration.set(1);
            List<String> received = TestHost.play(ping("Ally", "5.0|3.0|40.0"), "hud");
            assertTrue(has(received, "Ally: Pinged 5.0, 3.0, 40.0") && !has(received, "wmcom'"), String.join("\n", received));
            assertTrue(has(received, "[HUD] Ally"), String.join("\n", received));
            assertFalse(has(TestHost.play("wait 1200", "hud"), "[HUD] Ally"));
        } finally {
            duration.set(10);
            TestHost.play("party");
        }
    }

    @Test
    void malformedPingsStayRawAndPingsOverTheLimitAreDiscarded() throws Exception {
        List<String> malformed = TestHost.play("partychat Friend wmcom'!!garbage wmeoc'", ping("Friend", "a|b|c"));
        assertTrue(has(malformed, "wmcom'!!garbage wmeoc'") && !has(malformed, "Pinged"), String.join("\n", malformed));

        Config<Integer> max = setting(Feature.getInstance(PartyPingFeature.class), "maxPing");
        max.set(1);
        try {
            List<String> over = TestHost.play(ping("Friend", "1.0|2.0|3.0"), ping("Friend", "4.0|5.0|6.0"), "chathover 4.0, 5.0, 6.0");
            assertTrue(has(over, "Ping discarded (Over limit)"), String.join("\n", over));
        } finally {
            max.set(50);
        }
        assertTrue(has(TestHost.play("/p hi"), "You must be in a party"));
    }

    @Test
    void chatCopyNicknamesAndTheChatHotkey() throws Exception {
        String glyph = ChatVerbs.PARTY_BADGE;
        List<String> copied = TestHost.play("chat §7Trade " + glyph + " §a10 le", "clickchat Trade", "esc");
        assertTrue(has(copied, "[CLIPBOARD] Trade 10 le"), String.join("\n", copied));
        ChatCopyFeature copy = Feature.getInstance(ChatCopyFeature.class);
        copy.avoidSpecialChar.set(false);
        try {
            assertTrue(has(TestHost.play("chat §7Sell " + glyph, "clickchat Sell", "esc"), "[CLIPBOARD] Sell " + glyph));
        } finally {
            copy.avoidSpecialChar.set(true);
        }

        String nick = "[\"\",{\"text\":\"Nicky\",\"italic\":true,\"hover_event\":{\"action\":\"show_text\",\"value\":\"§fNicky§7's real username is §fRealGuy\"}},\": hi all\"]";
        assertTrue(has(TestHost.play("chatjson " + nick), "RealGuy: hi all"));

        HotkeyFeature hotkey = Feature.getInstance(HotkeyFeature.class);
        Config<String> message = setting(hotkey, "message");
        hotkey.enable();
        message.set("/class");
        try {
            assertTrue(has(TestHost.play("key Chat Hotkey"), "[TO SERVER] /class"));
        } finally {
            message.set("");
            hotkey.disable();
        }
    }
}
