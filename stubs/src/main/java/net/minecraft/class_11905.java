// Stand-in for Minecraft's CharacterEvent (intermediary class_11905): a typed character (code point) with modifiers.
package net.minecraft;

public record class_11905(int comp_4793, int comp_4794) {
    /** Host-facing: one typed code point without modifiers. */
    public class_11905(int codePoint) {
        this(codePoint, 0);
    }
}
