/*
 * Collects help text for client commands in one TextBlock that callers can clear, extend by whole
 * blocks or single lines, and read back.
 */
package com.welraro.command;

import com.welraro.core.manager.Manager;
import com.welraro.util.text.TextBlock;

import net.minecraft.class_2561;

public class ClientCommandManager extends Manager {
    private final TextBlock helpText;

    public ClientCommandManager() {
        this.helpText = new TextBlock();
    }

    public void clearHelpText() {
        helpText.clear();
    }

    public void addHelpBlock(TextBlock text) {
        helpText.appendBlock(text);
    }

    public void addHelpLine(class_2561 text) {
        helpText.addLine(text);
    }

    /**
     * Returns the field itself, so any change the caller makes to it appears in later reads and in
     * later additions.
     */
    public TextBlock getHelpText() {
        return helpText;
    }
}
