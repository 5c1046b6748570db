// Stand-in for Minecraft's ItemLore (intermediary class_9290): the lore lines (comp_2400) and the same lines as shown
// (comp_2401; the game styles them dark-purple italic by default, kept as given here).
package net.minecraft;

import java.util.List;

public record class_9290(List<class_2561> comp_2400, List<class_2561> comp_2401) {
    public class_9290(List<class_2561> lines) {
        this(List.copyOf(lines), List.copyOf(lines));
    }
}
