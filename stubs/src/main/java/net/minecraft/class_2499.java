// Stand-in for Minecraft's ListTag (intermediary class_2499): a list of NBT values.
package net.minecraft;

import java.util.ArrayList;

public class class_2499 extends ArrayList<class_2520> implements class_2520 {
    @Override
    public void write(StringBuilder sb, String indent, int depth) {
        if (isEmpty()) {
            sb.append("[]");
            return;
        }
        // numbers stay on one line ("[1.0f, 2.5f]"); other values get a line each when indenting
        boolean lines = !indent.isEmpty() && !(get(0) instanceof class_2514);
        sb.append('[');
        for (int i = 0; i < size(); i++) {
            if (i > 0) sb.append(indent.isEmpty() || lines ? "," : ", ");
            if (lines) sb.append('\n').append(indent.repeat(depth + 1));
            get(i).write(sb, indent, depth + 1);
        }
        if (lines) sb.append('\n').append(indent.repeat(depth));
        sb.append(']');
    }

    @Override
    public String toString() {
        return class_2520.snbt(this, "");
    }
}
