// Stand-in for Minecraft's MouseButtonInfo (intermediary class_11910): which mouse button, with modifiers.
package net.minecraft;

public record class_11910(int comp_4801, int comp_4802) implements class_11907 {
    @Override
    public int method_74228() {
        return comp_4801;
    }

}
