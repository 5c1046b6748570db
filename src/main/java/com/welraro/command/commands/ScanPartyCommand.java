/*
 * Looks up raid info for every member of the player's party. The registered command calls
 * scanParty(false). That overload waits for the party list on a background task and then hands the
 * result to the two-argument overload. That overload rejects unusable party data, posts one
 * message naming the members, and runs RaidInfoCommand.runId for each member.
 */
package com.welraro.command.commands;

import com.welraro.command.WynnCommand;
import com.welraro.service.Services;
import com.welraro.service.chat.PartyData;
import com.welraro.util.general.McUtils;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.stream.IntStream;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

public class ScanPartyCommand {
    public static final WynnCommand COMMAND = WynnCommand.of("scanparty")
            .description("Uses command (/raidinfo) on all party members")
            .aliases("scan-party", "sp")
            .executes(context -> {
                // The command always passes false, and it is forwarded unchanged to every member
                // lookup.
                scanParty(false);
                return 1;
            });


    public static void scanParty(boolean fetch) {
        // get() blocks, so the wait happens on the async pool instead of the caller's thread.
        CompletableFuture.runAsync(() -> {
            PartyData partyData;
            try {
                partyData = Services.chatFetch.getPartyList().get();
            } catch (InterruptedException | ExecutionException e) {
                // Either failure stops the scan before any member is looked up.
                McUtils.sendError("Error retrieving party list! " + e.getLocalizedMessage());
                return;
            }
            scanParty(fetch, partyData);
        });
    }

    public static void scanParty(boolean fetch, PartyData partyData) {
        String errorPrefix = "Cannot retrieve party list: ";
        // Checked in order: not in a party, timed out, invalid; the first match reports and
        // returns.
        if (partyData.notInParty()) {
            McUtils.sendError(errorPrefix + "You are not in a party");
            return;
        }
        if (partyData.timedOut()) {
            McUtils.sendError(errorPrefix + "Timed out");
            return;
        }
        if (!partyData.valid()) {
            McUtils.sendError(errorPrefix + "Unexpected error");
            return;
        }
        List<String> members = partyData.members();

        McUtils.sendFeedback(class_2561.method_43473().method_27693("§2Scanning party members: ")
                .method_10852(
                        IntStream.range(0, members.size()).mapToObj(i -> {
                            class_5250 text = class_2561.method_43473().method_27693("§e" + members.get(i));
                            // For members A, B, C this gives "A, B and C"; a lone member gets no
                            // separator because size minus two is -1.
                            if (i < members.size() - 2) text.method_10852(class_2561.method_30163("§f, "));
                            else if (i == members.size() - 2) text.method_10852(class_2561.method_30163("§f and "));
                            return text;
                        }).reduce(class_2561.method_43473(), class_5250::method_10852)
                ));
        // Lookups run in list order, each with the same fetch flag.
        for (String player : members) {
            RaidInfoCommand.runId(player, fetch);
        }
    }
}
