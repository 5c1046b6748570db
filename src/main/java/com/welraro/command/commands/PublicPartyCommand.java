/*
 * Defines a "public-party" command, alias "public", whose handler flips the shared
 * PublicPartyFeature instance between enabled and disabled and reports the new state in a feedback
 * message.
 */
package com.welraro.command.commands;

import com.welraro.command.WynnCommand;
import com.welraro.feature.Feature;
import com.welraro.feature.communication.PublicPartyFeature;
import com.welraro.util.general.McUtils;

import net.minecraft.class_2561;

@SuppressWarnings("UnstableApiUsage")
public class PublicPartyCommand {
    public static final WynnCommand COMMAND = WynnCommand.of(
            "public-party"
    ).description("Toggles your party as a public party").aliases("public").executes(context -> {
        publicParty();
        // Returns 0 on every invocation, whichever way the toggle went.
        return 0;
    });

    private static void publicParty() {
        PublicPartyFeature feature = Feature.getInstance(PublicPartyFeature.class);

        // The toggle direction follows shouldFunction: true leads to disable, false leads to
        // enable.
        if (feature.shouldFunction()) {
            feature.disable();
            McUtils.sendFeedback(class_2561.method_43470("§cYour party is no longer public."));
        } else {
            feature.enable();
            McUtils.sendFeedback(class_2561.method_43470("§2Your party is now public. §aAutomatic invitations will" +
                    " be sent when receiving direct messages §f\"!pme§f\" §aor §f\"!p <ign>§f\" \n§4⚠ §r§cMake sure" +
                    " you're the party leader!"));
        }
    }
}
