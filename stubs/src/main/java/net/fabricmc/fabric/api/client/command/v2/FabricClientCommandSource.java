// Stand-in for Fabric API's FabricClientCommandSource: the source of client commands (the tab-list names come from
// SharedSuggestionProvider).
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.class_2172;

public interface FabricClientCommandSource extends class_2172 {
}
