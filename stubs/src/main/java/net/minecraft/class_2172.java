// Stand-in for Minecraft's SharedSuggestionProvider (intermediary class_2172): the names offered for player arguments.
package net.minecraft;

import java.util.Collection;

public interface class_2172 {
    Collection<String> method_9262();
}
