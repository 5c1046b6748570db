/*
 * Extends the Brigadier literal node with two read-only values that
 * WynnLiteralArgumentBuilder.build supplies; parsing, execution and children are left to
 * LiteralCommandNode. Both values are final and fixed when the node is constructed.
 */
package com.welraro.command;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.RedirectModifier;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.function.Predicate;

import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;

/**
 * Custom literal command node that stores a description and hidden flag.
 */
public class WynnLiteralCommandNode extends LiteralCommandNode<FabricClientCommandSource> {

    private final String description;
    private final boolean hidden;

    public WynnLiteralCommandNode(String literal, String description,
                                  Command<FabricClientCommandSource> command,
                                  Predicate<FabricClientCommandSource> requirement,
                                  CommandNode<FabricClientCommandSource> redirect,
                                  RedirectModifier<FabricClientCommandSource> modifier,
                                  boolean forks, boolean hidden) {
        // The routing arguments go to the base constructor unchanged, so redirects and forks work
        // as they do for any literal node.
        super(literal, command, requirement, redirect, modifier, forks);
        this.description = description;
        this.hidden = hidden;
    }

    public String getDescription() { return this.description; }
    /**
     * The hidden flag is only stored here; nothing in this class acts on it.
     */
    public boolean isHidden() { return this.hidden; }
}
