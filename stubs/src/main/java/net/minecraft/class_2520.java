// Stand-in for Minecraft's Tag (intermediary class_2520): an NBT value. toString() is its compact SNBT text;
// write(sb, indent, depth) writes it, laid out over lines when indent is not empty.
package net.minecraft;

public interface class_2520 {
    void write(StringBuilder sb, String indent, int depth);

    static String snbt(class_2520 tag, String indent) {
        StringBuilder sb = new StringBuilder();
        tag.write(sb, indent, 0);
        return sb.toString();
    }
}
