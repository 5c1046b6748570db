// Stand-in for Minecraft's CustomModelData (intermediary class_9280): floats, flags, strings and colours.
package net.minecraft;

import java.util.List;

public record class_9280(List<Float> comp_3354, List<Boolean> flags, List<String> strings, List<Integer> colors) {
    /** getString(index), or null when absent */
    public String method_65366(int index) {
        return index >= 0 && index < strings.size() ? strings.get(index) : null;
    }
}
