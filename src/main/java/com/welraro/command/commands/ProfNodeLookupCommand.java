/*
 * Registers proflookup, alias pflook, by passing the GatheringMaterialCommandArg enum to
 * literalArgsFromEnum with ProfLookupExecutor.run as the executor and an optional time_period word
 * argument. run turns that word into a start timestamp, rejects anything more than seven days
 * back, and otherwise only echoes the argument path and the period being searched as feedback. No
 * node data is read here.
 */
package com.welraro.command.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.welraro.command.WynnCommand;
import com.welraro.util.general.McUtils;
import com.welraro.util.general.TimeUtils;
import com.welraro.wynncraft.professions.enums.GatheringMaterialCommandArg;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;

@SuppressWarnings("UnstableApiUsage")
@Deprecated()
public class ProfNodeLookupCommand {

    public static final WynnCommand COMMAND = WynnCommand
            .of("proflookup")
            .aliases("pflook")
            .description("Query your total profession node data or, optionally, from a period of time up to 7 days ago")
            .literalArgsFromEnum(GatheringMaterialCommandArg.class, List.of(), ProfLookupExecutor::run, () ->
                    ClientCommandManager.argument("time_period", StringArgumentType.word())
            );

    public static class ProfLookupExecutor {

        public static int run(List<String> path, CommandContext<FabricClientCommandSource> ctx) {
            // Stays null when no usable time_period is given, which later selects the all-time
            // message.
            String checksUpTo = null;
            try {
                String timePeriod = StringArgumentType.getString(ctx, "time_period");
                long timeAgo = TimeUtils.timeAgoWordToTimestamp(timePeriod);

                // 7 days in milliseconds
                if (timeAgo < System.currentTimeMillis() - 604_800_000L) {
                    McUtils.sendError("You can't check times greater than 7 days ago!");
                    return 0;
                }

                // Shown in GMT with millisecond precision: day, short month name, year, then
                // HH:mm:ss:SSS and the zone label.
                checksUpTo = Instant.ofEpochMilli(timeAgo)
                        .atZone(ZoneId.of("GMT"))
                        .format(DateTimeFormatter
                                .ofPattern("dd MMM yyyy HH:mm:ss:SSS z")
                        );
            } catch (IllegalArgumentException e) {
                // Brigadier throws IllegalArgumentException when time_period was not supplied;
                // only messages containing Invalid are reported as errors, and any other such
                // exception falls through with checksUpTo still null.
                if (e.getMessage().contains("Invalid")) {
                    McUtils.sendError(e.getMessage());
                    return 0;
                }
            }

            McUtils.sendFeedback("Argument path: " + path);
            if (checksUpTo == null) {
                McUtils.sendFeedback("Searching all time data");
            } else {
                McUtils.sendFeedback("Searching times after " + checksUpTo);
            }

            // Returns 1 for success; the error paths above return 0.
            return 1;
        }

    }
}
