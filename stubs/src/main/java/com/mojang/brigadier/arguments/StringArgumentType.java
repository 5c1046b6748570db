// Stand-in for Mojang's brigadier StringArgumentType: word, (quotable) string and greedy string arguments.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class StringArgumentType implements ArgumentType<String> {
    private enum Kind { WORD, STRING, GREEDY }

    private final Kind kind;

    private StringArgumentType(Kind kind) {
        this.kind = kind;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(Kind.WORD);
    }

    public static StringArgumentType string() {
        return new StringArgumentType(Kind.STRING);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(Kind.GREEDY);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        if (kind == Kind.GREEDY) {
            String rest = reader.getRemaining();
            reader.setCursor(reader.getString().length());
            return rest;
        }
        if (kind == Kind.STRING && reader.canRead() && (reader.peek() == '"' || reader.peek() == '\'')) {
            char quote = reader.peek();
            reader.skip();
            StringBuilder result = new StringBuilder();
            while (reader.canRead()) {
                char c = reader.peek();
                reader.skip();
                if (c == '\\' && reader.canRead()) {
                    result.append(reader.peek());
                    reader.skip();
                } else if (c == quote) {
                    return result.toString();
                } else {
                    result.append(c);
                }
            }
            throw new CommandSyntaxException("Unclosed quoted string", false);
        }
        int start = reader.getCursor();
        while (reader.canRead() && StringReader.isAllowedInUnquotedString(reader.peek())) {
            reader.skip();
        }
        if (reader.getCursor() == start) {
            throw new CommandSyntaxException("Expected string", false);
        }
        return reader.getString().substring(start, reader.getCursor());
    }
}
