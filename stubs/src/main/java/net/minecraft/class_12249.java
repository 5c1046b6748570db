// Stand-in for Minecraft's RenderTypes (intermediary class_12249): the render types the mod draws world geometry with.
package net.minecraft;

public final class class_12249 {
    private static final class_1921 LINES = new class_1921("lines");
    private static final class_1921 DEBUG_QUADS = new class_1921("debug_quads");
    private static final class_1921 LIGHTNING = new class_1921("lightning");

    private class_12249() {
    }

    /** lines() */
    public static class_1921 method_76015() {
        return LINES;
    }

    /** debugQuads() */
    public static class_1921 method_76023() {
        return DEBUG_QUADS;
    }

    /** lightning() */
    public static class_1921 method_76003() {
        return LIGHTNING;
    }
}
