// Stand-in for Mojang's brigadier CommandSyntaxException. `unknown` marks "no such command / argument",
// which Fabric's client command API leaves to the server instead of showing an error.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final boolean unknown;

    public CommandSyntaxException(String message, boolean unknown) {
        super(message, null, false, false);
        this.unknown = unknown;
    }

    public boolean isUnknown() {
        return unknown;
    }
}
