// Part of the host example (not the mod): the chat and party verbs of the line protocol, and the mixin emulation of the
// chat screen (ChatScreenMixin: ChatScreenMouseClickEvent at the head of mouseClicked) and of edit boxes (EditBoxMixin:
// EditBoxApplyFormatEvent at the head of applyFormat). As Wynncraft's stand-in it keeps the player's party: a "/p <msg>"
// from the player comes back as the party chat line Wynncraft shows, "You must be in a party" when there is none.
//   chatjson <json>              server system message in the game's JSON text format (styles, hover, click events)
//   openchat [text]              the player opens the chat box (with that text typed in)
//   clickchat <text>             the player clicks the newest chat line holding <text> (§ codes left out), on that text
//   party [member ...]           the player is in a party with these members (none: no party)
//   partychat <member> <message> a party member writes in party chat
package host;

import com.welraro.core.event.EventBus;
import com.welraro.mixin.events.ChatScreenMouseClickEvent;
import com.welraro.mixin.events.EditBoxApplyFormatEvent;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.class_11909;
import net.minecraft.class_310;
import net.minecraft.class_338;
import net.minecraft.class_342;
import net.minecraft.class_408;
import net.minecraft.class_634;
import net.minecraft.class_8824;

public final class ChatVerbs {
    /** The badge Wynncraft starts a party chat line with. */
    public static final String PARTY_BADGE = "\uDAFF\uDFFC\uE005\uDAFF\uDFFF\uE002\uDAFF\uDFFE";
    /** The party members besides the player; empty when not in a party. */
    public static final List<String> PARTY = new CopyOnWriteArrayList<>();

    private ChatVerbs() {
    }

    /** The line Wynncraft shows when {@code name} writes {@code message} in party chat. */
    public static String partyLine(String name, String message) {
        return "§e" + PARTY_BADGE + " §e" + name + "§e: §f" + message;
    }

    static void register(Host host) {
        class_310 mc = host.mc;
        class_408.mouseClickHook = (screen, click) -> {
            ChatScreenMouseClickEvent event = new ChatScreenMouseClickEvent(screen, click);
            EventBus.postEvent(event);
            return event.isCancelled();
        };
        class_342.applyFormatHook = (text, index) -> {
            EditBoxApplyFormatEvent event = new EditBoxApplyFormatEvent(text, index);
            EventBus.postEvent(event);
            return event.getReturnValue();
        };
        class_634.serverCommandListeners.add(command -> {
            if (!command.startsWith("p ")) return;
            String message = command.substring(2);
            if (PARTY.isEmpty()) {
                host.systemMessage(Host.text("§e" + PARTY_BADGE + " §cYou must be in a party to use this."), false);
            } else {
                host.systemMessage(Host.text(partyLine(mc.method_1548().method_1676(), message)), false);
            }
        });

        host.verb("chatjson", args -> host.systemMessage(
                class_8824.field_46597.parse(JsonOps.INSTANCE, JsonParser.parseString(args)).getOrThrow(), false));
        host.verb("openchat", args -> mc.method_1507(new class_408(args)));
        host.verb("clickchat", args -> {
            if (!(mc.field_1755 instanceof class_408)) mc.method_1507(new class_408(""));
            class_338 chat = mc.field_1705.method_1743();
            int[] at = chat.positionOf(args.strip());
            if (at == null) throw new IllegalArgumentException("no chat line reads \"" + args.strip() + "\"");
            mc.field_1755.method_25402(new class_11909(at[0], at[1], 0), false);
        });
        host.verb("party", args -> {
            PARTY.clear();
            if (!args.isBlank()) PARTY.addAll(List.of(args.strip().split("\\s+")));
        });
        host.verb("partychat", args -> {
            String[] parts = args.strip().split("\\s+", 2);
            host.systemMessage(Host.text(partyLine(parts[0], parts.length > 1 ? parts[1] : "")), false);
        });
    }
}
