/*
 * Wraps a WynnLiteralArgumentBuilder behind fluent setters, registers the finished command in a
 * Brigadier dispatcher, and builds a clickable help listing for it. Builder calls must all happen
 * before register, because register copies the builder's current description, command and children
 * onto the main literal and onto each alias. During register, descriptions of every literal node
 * are first stored in the static commandDescriptions map shared by all instances; then the built
 * tree is walked a second time to produce a TextBlock of executable paths with hover text, which
 * is handed to Managers.commands. literalArgsFromEnum expands enum constants, including nested
 * enums, into hidden literal branches whose leaves call back with the literal path taken.
 */
package com.welraro.command;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.welraro.constant.ColorInteger;
import com.welraro.core.manager.Managers;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynnCharacter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2561;
import net.minecraft.class_2568;

public class WynnCommand {
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Shared across all WynnCommand instances and keyed by the space-joined literal path, such as
     * "guild info"; a later command with the same path overwrites the earlier description.
     */
    private static final Map<String, String> commandDescriptions = new HashMap<>();

    private final WynnLiteralArgumentBuilder builder;
    private final List<String> aliases = new ArrayList<>();

    public static class_2561 aliasText = WynnCharacter.basicWynnChar("ALIAS", ColorInteger.GREEN);
    public static class_2561 descriptionText = WynnCharacter.basicWynnChar("DESCRIPTION", ColorInteger.YELLOW);

    /**
     * Formatting codes cycled by argument position in mergeChains, so a fifth argument (index 4)
     * wraps back to "b".
     */
    private static final List<String> argumentColor = List.of("b", "e", "a", "d");

    private WynnCommand(String command) {
        this.builder = WynnLiteralArgumentBuilder.literal(command);
    }

    public static WynnCommand of(String name) {
        return new WynnCommand(name);
    }

    /**
     * Duplicates are kept, and each entry is registered as its own literal in register.
     */
    public WynnCommand aliases(String... aliases) {
        this.aliases.addAll(Arrays.asList(aliases));
        return this;
    }

    public WynnCommand description(String description) {
        this.builder.description(description);
        return this;
    }

    public WynnCommand executes(Command<FabricClientCommandSource> command) {
        this.builder.executes(command);
        return this;
    }

    public WynnCommand then(ArgumentBuilder<FabricClientCommandSource, ?> argument) {
        this.builder.then(argument);
        return this;
    }

    /**
     * Generates literal command branches from the constants of an enum.
     */
    public <E extends Enum<E> & CommandArgEnum> WynnCommand literalArgsFromEnum(
            Class<E> enumClass,
            List<String> path,
            ExecuteCallback executor) {
        // Each constant becomes a lowercase literal directly under this command; path is the
        // prefix passed to the callback ahead of the literals taken.
        for (E e : enumClass.getEnumConstants()) {
            then(buildEnumLiteralTree(e.name().toLowerCase(), e, path, executor, null));
        }
        return this;
    }

    /**
     * Generates literal command branches from the constants of an enum,
     * letting each leaf also accept a follow-up argument.
     */
    public <E extends Enum<E> & CommandArgEnum> WynnCommand literalArgsFromEnum(
            Class<E> enumClass,
            List<String> path,
            ExecuteCallback executor,
            Supplier<ArgumentBuilder<FabricClientCommandSource, ?>> followupSupplier) {
        // The supplier is called once for each leaf or string sub-argument, so every branch
        // receives its own follow-up builder rather than sharing one.
        for (E e : enumClass.getEnumConstants()) {
            then(buildEnumLiteralTree(e.name().toLowerCase(), e, path, executor, followupSupplier));
        }
        return this;
    }

    /**
     * Recursively builds enum literal tree nodes.
     */
    private WynnLiteralArgumentBuilder buildEnumLiteralTree(
            String name,
            CommandArgEnum node,
            List<String> path,
            ExecuteCallback executor,
            Supplier<ArgumentBuilder<FabricClientCommandSource, ?>> followupSupplier) {
        // Copied so sibling branches do not share a list; the execute lambdas below capture
        // newPath, so it must not change after this method returns.
        List<String> newPath = new ArrayList<>(path);
        newPath.add(name);

        // Hidden so that, when buildExecutableNodes sees a literal node reporting isHidden, it
        // returns an empty block and does not walk that branch.
        WynnLiteralArgumentBuilder base = WynnLiteralArgumentBuilder.literal(name)
                .hide();

        boolean hasSubStrings = !node.getSubArgs().isEmpty();
        // A node whose getSubArgsEnum returns its own class has no child enum; for example a
        // constant of Mode returning Mode.class counts as having no child enum.
        boolean hasSubEnum = node.getSubArgsEnum() != node.getClass();

        // Only nodes with neither kind of sub-argument execute directly; the callback then
        // receives the full path, e.g. ["stats", "combat"].
        if (!hasSubStrings && !hasSubEnum) {
            base.executes(ctx -> executor.execute(newPath, ctx));

            if (followupSupplier != null) {
                ArgumentBuilder<FabricClientCommandSource, ?> followupArg = followupSupplier.get();
                base.then(followupArg
                        .executes(ctx -> executor.execute(newPath, ctx))
                );
            }
        }

        // String-based subargs
        for (String s : node.getSubArgs()) {
            List<String> subPath = new ArrayList<>(newPath);
            subPath.add(s.toLowerCase());

            // The string literal executes both alone and with the follow-up argument, using the
            // same subPath either way.
            if (followupSupplier != null) {
                ArgumentBuilder<FabricClientCommandSource, ?> followupArg = followupSupplier.get();

                base.then(WynnLiteralArgumentBuilder.literal(s)
                        .executes(ctx -> executor.execute(subPath, ctx))
                        .then(followupArg
                                .executes(ctx -> executor.execute(subPath, ctx))
                        )
                );
            } else {
                base.then(WynnLiteralArgumentBuilder.literal(s)
                        .executes(ctx -> executor.execute(subPath, ctx))
                );
            }
        }

        // Enum-based subargs
        if (hasSubEnum) {
            // Each constant is cast to CommandArgEnum, so a sub-args enum that does not implement
            // it throws ClassCastException here.
            for (Enum<?> e : (Enum<?>[]) node.getSubArgsEnum().getEnumConstants()) {
                CommandArgEnum child = (CommandArgEnum) e;
                // Passing newPath makes nested literals extend the parent's path, e.g. ["stats",
                // "combat", "melee"].
                base.then(buildEnumLiteralTree(e.name().toLowerCase(), child, newPath, executor, followupSupplier));
            }
        }

        return base;
    }

    public WynnCommand hide() {
        this.builder.hide();
        return this;
    }

    /**
     * Rebuilds a literal under another name with the same description and command, and the
     * already-built child nodes of the main builder added to it.
     */
    private WynnLiteralArgumentBuilder getBuilderFor(String name) {
        WynnLiteralArgumentBuilder newBuilder = WynnLiteralArgumentBuilder.literal(name)
                .description(this.builder.getDescription());
        if (this.builder.getCommand() != null) {
            newBuilder.executes(this.builder.getCommand());
        }
        for (CommandNode<FabricClientCommandSource> child : this.builder.getArguments()) {
            newBuilder.then(child);
        }
        return newBuilder;
    }

    public void register(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        if (dispatcher == null) {
            return;
        }

        // The primary name and each alias are registered through identical copies, so they accept
        // the same subcommands.
        dispatcher.register(getBuilderFor(builder.getLiteral()));

        for (String alias : aliases) {
            dispatcher.register(getBuilderFor(alias));
        }

        // Build the tree and extract descriptions
        CommandNode<FabricClientCommandSource> root = builder.build();
        // Must run before buildExecutableNodes, which reads descriptions back from the shared map.
        collectDescriptionsFromBuilt(root, "");

        String basePrefix = builder.getLiteral();
        // The primary literal comes first, so the hover text lists it before any alias.
        List<String> parentAliases = new ArrayList<>();
        parentAliases.add(builder.getLiteral());
        parentAliases.addAll(aliases);

        Managers.commands.addHelpBlock(buildExecutableNodes(root, "", parentAliases, basePrefix));
    }

    /**
     * Collects descriptions from the built tree, preserving the full nested path
     */
    private static void collectDescriptionsFromBuilt(CommandNode<FabricClientCommandSource> node, String prefix) {
        // Only custom literal nodes extend the key; argument nodes pass the prefix through, so a
        // literal "info" under "guild <name>" is stored as "guild info".
        if (node instanceof WynnLiteralCommandNode wynnLiteralCommandNode) {
            String key = prefix.isEmpty() ? wynnLiteralCommandNode.getLiteral() : prefix + " " + wynnLiteralCommandNode.getLiteral();
            commandDescriptions.put(key, wynnLiteralCommandNode.getDescription());

            for (CommandNode<FabricClientCommandSource> child : node.getChildren()) {
                collectDescriptionsFromBuilt(child, key);
            }
        } else {
            // Skip argument nodes in prefix
            for (CommandNode<FabricClientCommandSource> child : node.getChildren()) {
                collectDescriptionsFromBuilt(child, prefix);
            }
        }
    }

    private static TextBlock buildExecutableNodes(CommandNode<FabricClientCommandSource> node,
                                                  String prefix,
                                                  List<String> parentAliases,
                                                  String basePrefix) {
        // A hidden literal and its whole subtree contribute nothing to the help text.
        if (node instanceof WynnLiteralCommandNode literalNode && literalNode.isHidden()) {
            return new TextBlock();
        }

        TextBlock textBuilder = new TextBlock();
        TextBlock hoverText = new TextBlock();

        // Get full path for this node
        String fullKey = fullKeyOf(node, prefix);
        // Cuts the key at the first argument placeholder, so "guild <name> info" looks up "guild".
        String lookupKey = fullKey.contains(" <") ? fullKey.substring(0, fullKey.indexOf(" <")).trim() : fullKey;
        String nodeDescription = commandDescriptions.get(lookupKey);
        if (nodeDescription == null) {
            nodeDescription = "No description";
        }

        // Display argument chains if node has argument children
        List<CommandNode<FabricClientCommandSource>> children = new ArrayList<>(node.getChildren());
        // Merging applies only when every child is an argument node; a node with any literal child
        // goes to the recursive branch instead.
        boolean canMerge = !children.isEmpty() &&
                children.stream().allMatch(child -> child instanceof ArgumentCommandNode);

        if (canMerge) {
            // Determine if parent is executable

            boolean parentExecuted = false;
            // Root and argument nodes keep parentExecuted false, so their first argument shows as
            // required.
            if (node instanceof LiteralCommandNode) {
                parentExecuted = node.getCommand() != null;
            }

            // Collect all chains
            List<List<ArgChainItem>> chains = new ArrayList<>();
            for (CommandNode<FabricClientCommandSource> child : children) {
                chains.addAll(collectArgumentChains(child, parentExecuted));
            }

            // Merge longest chain
            List<String> mergedChain = mergeChains(chains);

            // Compute displayed command
            String mergedCommand = fullKey + (mergedChain.isEmpty() ? "" : " " + String.join(" ", mergedChain));

            // Compute relative path for hover aliases
            String relativePart = "";
            // Strips the base literal so the rest can be appended to each alias; with basePrefix
            // "guild" and mergedCommand "guild §b<name>" the result is "§b<name>".
            if (!basePrefix.isEmpty() && mergedCommand.length() > basePrefix.length()) {
                relativePart = mergedCommand.substring(basePrefix.length()).trim();
            }

            // Build hover text
            List<String> effectiveAliases = new ArrayList<>();
            for (String alias : parentAliases) {
                effectiveAliases.add("/" + alias + (relativePart.isEmpty() ? "" : " " + relativePart));
            }

            hoverText.addLine(aliasText);
            for (String a : effectiveAliases) {
                hoverText.addLine(class_2561.method_43470(a));
            }
            hoverText.addLine();
            hoverText.addLine(descriptionText);
            hoverText.addLine(class_2561.method_43470(nodeDescription));

            // This branch does not recurse, so literal nodes beneath the argument children are not
            // listed separately.
            textBuilder.addLine(class_2561.method_43470("/" + mergedCommand)
                    .method_27694(style -> style.method_10949(new class_2568.class_10613(hoverText.toText()))));

        } else {
            // Executable node or literal-only node
            if (node.getCommand() != null) {
                hoverText.addLine(aliasText);
                if (parentAliases.isEmpty()) {
                    hoverText.addLine(class_2561.method_43470("/" + fullKey));
                } else {
                    // Example: basePrefix "guild" and fullKey "guild list" give "list", shown as
                    // "/guild list" and "/g list" for alias "g".
                    String relativePart = fullKey.length() > basePrefix.length() ? fullKey.substring(basePrefix.length()).trim() : "";
                    for (String alias : parentAliases) {
                        hoverText.addLine(class_2561.method_43470("/" + alias + (relativePart.isEmpty() ? "" : " " + relativePart)));
                    }
                }
                hoverText.addLine();
                hoverText.addLine(descriptionText);
                hoverText.addLine(class_2561.method_43470(nodeDescription));

                textBuilder.addLine(class_2561.method_43470("/" + fullKey)
                        .method_27694(style -> style.method_10949(new class_2568.class_10613(hoverText.toText()))));
            }

            // Recurse children
            for (CommandNode<FabricClientCommandSource> child : node.getChildren()) {
                // The child's prefix is this node's full key, so argument placeholders stay in
                // descendants' displayed paths.
                TextBlock childText = buildExecutableNodes(child, fullKey, parentAliases, basePrefix);
                textBuilder.appendBlock(childText);
            }
        }

        return textBuilder;
    }

    private static String fullKeyOf(CommandNode<FabricClientCommandSource> node, String prefix) {
        String fullKey;
        if (node instanceof LiteralCommandNode<FabricClientCommandSource> literal) {
            fullKey = prefix.isEmpty() ? literal.getLiteral() : prefix + " " + literal.getLiteral();
        } else if (node instanceof ArgumentCommandNode<FabricClientCommandSource,?> arg) {
            // Argument nodes appear in keys as "<name>"; nodes that are neither literal nor
            // argument, such as the root, keep the prefix unchanged.
            fullKey = prefix + " <" + arg.getName() + ">";
        } else {
            fullKey = prefix;
        }
        return fullKey;
    }

    /**
     * Returns one chain per path from this argument down through argument-only descendants;
     * non-argument children are ignored. An argument counts as optional when its parent executes,
     * e.g. executable "pay" with child <amount> yields "[<amount>]".
     */
    private static List<List<ArgChainItem>> collectArgumentChains(CommandNode<FabricClientCommandSource> node, boolean parentExecuted) {
        List<List<ArgChainItem>> chains = new ArrayList<>();
        if (node instanceof ArgumentCommandNode) {
            boolean required = !parentExecuted;
            List<ArgChainItem> base = new ArrayList<>();
            base.add(new ArgChainItem(node.getName(), required));
            chains.add(base);

            // Decides whether this node's own argument children are optional.
            boolean currentExecuted = node.getCommand() != null;

            for (CommandNode<FabricClientCommandSource> child : node.getChildren()) {
                if (child instanceof ArgumentCommandNode) {
                    List<List<ArgChainItem>> childChains = collectArgumentChains(child, currentExecuted);
                    for (List<ArgChainItem> chain : childChains) {
                        List<ArgChainItem> newChain = new ArrayList<>();
                        newChain.addAll(base);
                        newChain.addAll(chain);
                        chains.add(newChain);
                    }
                }
            }
        }
        return chains;
    }

    private static List<String> mergeChains(List<List<ArgChainItem>> chains) {
        // The strict comparison keeps the first chain among equals; with no chains the result is
        // an empty list.
        List<ArgChainItem> maxChain = new ArrayList<>();
        for (List<ArgChainItem> chain : chains) {
            if (chain.size() > maxChain.size()) {
                maxChain = chain;
            }
        }

        List<String> merged = new ArrayList<>();
        for (int i = 0; i < maxChain.size(); i++) {
            // Example: index 0 uses "§b" and index 5 uses 5 % 4 = 1, giving "§e".
            String color = "§" + argumentColor.get(i % argumentColor.size());
            ArgChainItem item = maxChain.get(i);
            if (item.required) {
                merged.add(color + "<" + item.name + ">");
            } else {
                merged.add(color + "[<" + item.name + ">]");
            }
        }
        return merged;
    }

    public WynnLiteralArgumentBuilder getBuilder() {
        return builder;
    }

    public List<String> getAliases() {
        return aliases;
    }

    private static class ArgChainItem {
        String name;
        boolean required;
        ArgChainItem(String name, boolean required) {
            this.name = name;
            this.required = required;
        }
    }
}
