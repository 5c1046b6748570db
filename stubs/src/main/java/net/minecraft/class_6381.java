// Stand-in for Minecraft's NarratedElementType (intermediary class_6381): kind of a narration part.
package net.minecraft;

public enum class_6381 {
    field_33788, // TITLE
    field_33789, // POSITION
    field_33790, // HINT
    field_33791  // USAGE
}
