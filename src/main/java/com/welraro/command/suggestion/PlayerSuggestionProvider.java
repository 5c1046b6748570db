/*
 * Suggests player names for Brigadier command arguments on the Fabric client. Each call merges the
 * names reported by the command source, kept only when MinecraftPlayer.isNameValid accepts them,
 * with every name ever passed to cachePlayerName. The static set is shared by all provider
 * instances and is locked on itself both when names are added and when they are read, so callers
 * on other threads can add names while suggestions are being built.
 */
package com.welraro.command.suggestion;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.welraro.util.player.MinecraftPlayer;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;

public class PlayerSuggestionProvider implements SuggestionProvider<FabricClientCommandSource> {
    /**
     * Names are only ever added, never removed, so the set grows for the life of the client.
     */
    private static final Set<String> cachedNames = new HashSet<>();

    /**
     * Stores the name as given. It is not checked with isNameValid, unlike names from the command
     * source, and a repeat add leaves the set unchanged.
     */
    public static void cachePlayerName(String playerName) {
        synchronized (cachedNames) {
            cachedNames.add(playerName);
        }
    }

    @Override
    public CompletableFuture<Suggestions> getSuggestions(CommandContext<FabricClientCommandSource> context, SuggestionsBuilder builder) {
        FabricClientCommandSource source = context.getSource();
        Collection<String> playerNames = source.method_9262(); // getPlayerNames
        for (String name : playerNames) {
            if (MinecraftPlayer.isNameValid(name)) {
                builder.suggest(name);
            }
        }
        // The lock keeps forEach from running while another thread is adding a name.
        synchronized (cachedNames) {
            cachedNames.forEach(builder::suggest);
        }
        return builder.buildFuture();
    }
}
