/*
 * Builds Brigadier literal nodes that also carry a description and a hidden flag. The static
 * literal factory starts a builder, and description and hide set the extra fields in chained
 * calls. build then copies the usual literal settings plus these two values into a
 * WynnLiteralCommandNode.
 */
package com.welraro.command;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.tree.CommandNode;

import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;

public class WynnLiteralArgumentBuilder
        extends LiteralArgumentBuilder<FabricClientCommandSource> {

    private String description;
    private boolean hidden = false;

    public static WynnLiteralArgumentBuilder literal(final String literal) {
        return new WynnLiteralArgumentBuilder(literal);
    }

    protected WynnLiteralArgumentBuilder(String literal) {
        super(literal);
        // Sets a default text, so a built node holds a non-null description unless
        // description(null) is called.
        this.description = "No description";
    }

    public WynnLiteralArgumentBuilder description(String description) {
        this.description = description;
        return this;
    }

    public WynnLiteralArgumentBuilder hide() {
        this.hidden = true;
        return this;
    }

    @Override
    public WynnLiteralCommandNode build() {
        // Passes the same command, requirement, redirect, modifier and fork setting that the base
        // builder keeps, so the node acts as a plain literal apart from the two extra values.
        WynnLiteralCommandNode result = new WynnLiteralCommandNode(
                getLiteral(),
                description,
                getCommand(),
                getRequirement(),
                getRedirect(),
                getRedirectModifier(),
                isFork(),
                hidden
        );

        // Only arguments added before this call are attached; any argument added to the builder
        // later is missing from this node.
        for (CommandNode<FabricClientCommandSource> argument : getArguments()) {
            result.addChild(argument);
        }

        return result;
    }

    public String getDescription() { return description; }
    public boolean isHidden() { return hidden; }
}
