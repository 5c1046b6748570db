// Stand-in for Minecraft's Avatar (intermediary class_11890): the humanoid base of players.
package net.minecraft;

public abstract class class_11890 extends class_1309 {
    protected class_11890(class_1299<?> type, class_638 level) {
        super(type, level);
    }
}
