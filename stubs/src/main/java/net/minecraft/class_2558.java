// Stand-in for Minecraft's ClickEvent (intermediary class_2558): what a text does when clicked.
package net.minecraft;

import java.net.URI;

public interface class_2558 {
    /** ClickEvent.OpenUrl */
    record class_10608(URI uri) implements class_2558 {
    }

    /** ClickEvent.RunCommand: the command with its leading "/". */
    record class_10609(String command) implements class_2558 {
    }
}
