// Stand-in for Mojang's brigadier CommandDispatcher: registers literal trees (same-named roots merge) and parses and
// runs a command line. A literal that matches the next word is preferred over argument nodes, as in brigadier.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> build = command.build();
        root.addChild(build);
        return build;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = parseChildren(root, reader, arguments, source);
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", true);
        }
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }

    private CommandNode<S> parseChildren(CommandNode<S> node, StringReader reader, Map<String, Object> arguments, S source)
            throws CommandSyntaxException {
        CommandSyntaxException error = null;
        for (CommandNode<S> child : relevantChildren(node, reader, source)) {
            int start = reader.getCursor();
            Map<String, Object> attempt = new HashMap<>(arguments);
            try {
                child.parse(reader, attempt);
                if (reader.canRead()) {
                    if (reader.peek() != ' ') {
                        throw new CommandSyntaxException("Expected whitespace to end one argument", false);
                    }
                    reader.skip();
                    if (!reader.canRead()) {
                        throw new CommandSyntaxException("Incorrect argument for command", true);
                    }
                    CommandNode<S> end = parseChildren(child, reader, attempt, source);
                    arguments.putAll(attempt);
                    return end;
                }
                arguments.putAll(attempt);
                return child;
            } catch (CommandSyntaxException e) {
                reader.setCursor(start);
                if (error == null || error.isUnknown() && !e.isUnknown()) {
                    error = e;
                }
            }
        }
        if (error != null) {
            throw error;
        }
        throw new CommandSyntaxException(node == root ? "Unknown command" : "Incorrect argument for command", true);
    }

    private List<CommandNode<S>> relevantChildren(CommandNode<S> node, StringReader reader, S source) {
        int start = reader.getCursor();
        String word = reader.readWord();
        reader.setCursor(start);
        List<CommandNode<S>> result = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> literal && literal.getLiteral().equals(word) && child.canUse(source)) {
                return List.of(child);
            }
            if (!(child instanceof LiteralCommandNode) && child.canUse(source)) {
                result.add(child);
            }
        }
        return result;
    }
}
