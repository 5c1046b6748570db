// Stand-in for Minecraft's ObjectiveCriteria (intermediary class_274): only its RenderType (class_275).
package net.minecraft;

public class class_274 {
    public enum class_275 {
        INTEGER,
        HEARTS
    }
}
