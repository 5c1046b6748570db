/*
 * Callback run when a command executes, given a list of path strings and the Brigadier context,
 * and returning an int result as Brigadier commands do.
 */
package com.welraro.command;

import com.mojang.brigadier.context.CommandContext;

import java.util.List;

import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;

public interface ExecuteCallback {
    int execute(List<String> path, CommandContext<FabricClientCommandSource> context);
}
