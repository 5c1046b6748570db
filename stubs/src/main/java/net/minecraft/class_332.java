// Stand-in for Minecraft's GuiGraphics (intermediary class_332): records what is drawn instead of drawing.
// Strings are kept with their screen position (after the pose transform) and colour so the host can print
// "[HUD]"/"[DRAW]" lines and find a label's position; fills, blits, items and tooltips are kept as short notes.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Optional;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {
    /** A drawn string: its text (Component.getString(), § codes kept), screen position and colour. */
    public record DrawnText(String text, int x, int y, int color) {}

    private final Matrix3x2fStack pose = new Matrix3x2fStack(32);
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final List<DrawnText> texts = new ArrayList<>();
    private final List<String> shapes = new ArrayList<>();
    private final List<String> tooltips = new ArrayList<>();

    /** Host-facing: a fresh, empty recording. */
    public class_332() {
    }

    // ---- host-facing reads ----

    public List<DrawnText> texts() {
        return texts;
    }

    /** Fills, lines, blits, sprites, items and models, one short note each. */
    public List<String> shapes() {
        return shapes;
    }

    /** Tooltips asked for during this frame, lines joined with "\n". */
    public List<String> tooltips() {
        return tooltips;
    }

    /** Records a tooltip (used by the tooltip stand-ins). */
    public void addTooltip(String text) {
        tooltips.add(text);
    }

    // ---- transforms and clipping ----

    /** pose() */
    public Matrix3x2fStack method_51448() {
        return pose;
    }

    /** nextStratum(): a new drawing layer; nothing to do here. */
    public void method_71048() {
    }

    /** enableScissor */
    public void method_44379(int x1, int y1, int x2, int y2) {
        Vector2f a = pose.transformPosition(new Vector2f(x1, y1));
        Vector2f b = pose.transformPosition(new Vector2f(x2, y2));
        int[] rect = {Math.round(a.x), Math.round(a.y), Math.round(b.x), Math.round(b.y)};
        int[] outer = scissors.peek();
        if (outer != null) {
            rect = new int[] {Math.max(rect[0], outer[0]), Math.max(rect[1], outer[1]), Math.min(rect[2], outer[2]), Math.min(rect[3], outer[3])};
        }
        scissors.push(rect);
    }

    /** disableScissor */
    public void method_44380() {
        scissors.poll();
    }

    /** containsPointInScissor: whether a point shows inside the current scissor (everywhere when there is none). */
    public boolean containsPointInScissor(int x, int y) {
        int[] clip = scissors.peek();
        return clip == null || (x >= clip[0] && y >= clip[1] && x < clip[2] && y < clip[3]);
    }

    // ---- text ----

    /** drawString(Font, Component, x, y, color, shadow) */
    public void method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        addText(text == null ? "" : text.getString(), x, y, color);
    }

    /** drawString(Font, String, x, y, color) with shadow */
    public void method_25303(class_327 font, String text, int x, int y, int color) {
        addText(text == null ? "" : text, x, y, color);
    }

    /** drawString(Font, FormattedCharSequence, x, y, color) with shadow */
    public void method_35720(class_327 font, class_5481 text, int x, int y, int color) {
        StringBuilder chars = new StringBuilder();
        text.accept((i, style, cp) -> {
            chars.appendCodePoint(cp);
            return true;
        });
        addText(chars.toString(), x, y, color);
    }

    /** drawString(Font, Component, x, y, color) with shadow */
    public void method_27535(class_327 font, class_2561 text, int x, int y, int color) {
        method_51439(font, text, x, y, color, true);
    }

    /** drawCenteredString(Font, Component, centerX, y, color) */
    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) {
        method_51439(font, text, centerX - font.method_27525(text) / 2, y, color, true);
    }

    private void addText(String text, int x, int y, int color) {
        Vector2f p = pose.transformPosition(new Vector2f(x, y));
        int px = Math.round(p.x);
        int py = Math.round(p.y);
        int[] clip = scissors.peek();
        // Clipped away: outside the scissor rows, or starting right of it (a scrolling text may start left of it).
        if (clip != null && (py < clip[1] || py >= clip[3] || px >= clip[2])) return;
        texts.add(new DrawnText(text, px, py, color));
    }

    // ---- fills and lines ----

    /** fill */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        addShape("fill", x1, y1, x2 - x1, y2 - y1, color);
    }

    /** fillGradient */
    public void method_25296(int x1, int y1, int x2, int y2, int colorTop, int colorBottom) {
        addShape("gradient", x1, y1, x2 - x1, y2 - y1, colorTop);
    }

    /** hLine */
    public void method_51738(int x1, int x2, int y, int color) {
        addShape("hline", Math.min(x1, x2), y, Math.abs(x2 - x1) + 1, 1, color);
    }

    /** vLine */
    public void method_51742(int x, int y1, int y2, int color) {
        addShape("vline", x, Math.min(y1, y2), 1, Math.abs(y2 - y1) + 1, color);
    }

    /** outline(x, y, width, height, color) */
    public void method_73198(int x, int y, int width, int height, int color) {
        addShape("outline", x, y, width, height, color);
    }

    // ---- textures ----

    /** blit(pipeline, texture, x, y, u, v, width, height, textureWidth, textureHeight) */
    public void method_25290(Object pipeline, class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        addShape("blit " + texture, x, y, width, height, -1);
    }

    /** blit(..., color) tinted */
    public void method_25291(Object pipeline, class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight, int color) {
        addShape("blit " + texture, x, y, width, height, color);
    }

    /** blit(pipeline, texture, x, y, u, v, width, height, regionWidth, regionHeight, textureWidth, textureHeight, color) */
    public void method_25293(Object pipeline, class_2960 texture, int x, int y, float u, float v, int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight, int color) {
        addShape("blit " + texture, x, y, width, height, color);
    }

    /** blitSprite */
    public void method_52706(Object pipeline, class_2960 sprite, int x, int y, int width, int height) {
        addShape("sprite " + sprite, x, y, width, height, -1);
    }

    /** blitSprite(..., color) */
    public void method_52707(Object pipeline, class_2960 sprite, int x, int y, int width, int height, int color) {
        addShape("sprite " + sprite, x, y, width, height, color);
    }

    /** Player model with a skin texture, fitted into the rectangle x0,y0 - x1,y1. */
    public void method_70854(class_591 model, class_2960 texture, float scale, float rotationX, float rotationY, float pivotY, int x0, int y0, int x1, int y1) {
        addShape("skin " + texture, x0, y0, x1 - x0, y1 - y0, -1);
    }

    // ---- items ----

    /** renderItem(stack, x, y, seed) */
    public void method_51428(class_1799 stack, int x, int y, int seed) {
        addShape("item " + itemName(stack), x, y, 16, 16, -1);
    }

    /** renderItemDecorations (count, bar) */
    public void method_51431(class_327 font, class_1799 stack, int x, int y) {
        addShape("item-decorations " + itemName(stack), x, y, 16, 16, -1);
    }

    /** setTooltipForNextFrame(font, stack, x, y): the item's tooltip */
    public void method_51446(class_327 font, class_1799 stack, int mouseX, int mouseY) {
        addTooltip(itemName(stack));
    }

    private static String itemName(class_1799 stack) {
        if (stack == null) return "empty";
        class_2561 name = stack.method_7964();
        return name == null ? "?" : name.getString();
    }

    // ---- tooltips ----

    /** setTooltipForNextFrame(font, lines, data, x, y) */
    public void method_64038(class_327 font, List<class_2561> lines, Optional<?> data, int mouseX, int mouseY) {
        List<String> parts = new ArrayList<>();
        for (class_2561 line : lines) parts.add(line.getString());
        addTooltip(String.join("\n", parts));
    }

    /** setTooltipForNextFrame(font, lines, data, x, y, background): an item's tooltip in a container screen. */
    public void method_51437(class_327 font, List<class_2561> lines, Optional<?> data, int mouseX, int mouseY, class_2960 background) {
        method_64038(font, lines, data, mouseX, mouseY);
    }

    /** setTooltipForNextFrame(lines as FormattedCharSequence, x, y) */
    public void method_71274(List<class_5481> lines, int mouseX, int mouseY) {
        List<String> parts = new ArrayList<>();
        for (class_5481 line : lines) {
            StringBuilder text = new StringBuilder();
            line.accept((index, style, codePoint) -> {
                text.appendCodePoint(codePoint);
                return true;
            });
            parts.add(text.toString());
        }
        addTooltip(String.join("\n", parts));
    }

    /** Records a drawn shape (also used by other stand-ins that draw, e.g. faces and entities). */
    public void addShape(String what, int x, int y, int width, int height, int color) {
        Vector2f p = pose.transformPosition(new Vector2f(x, y));
        shapes.add(what + " @" + Math.round(p.x) + "," + Math.round(p.y) + " " + width + "x" + height
                + " #" + String.format("%08X", color));
    }
}
