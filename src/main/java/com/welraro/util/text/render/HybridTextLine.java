/*
 * Lays out a single line as a left-to-right run of render nodes (text parts, textures, fixed-width
 * spaces), each drawn at the running x offset, which then grows by that node's width. Lines are
 * built by chaining add calls. A finished line can be registered in a static cache under a short
 * id and later rebuilt from its ":id:" placeholder. The stored initial position feeds both the
 * parameterless render and the hit test in getStyle, so render(x, y) must run before getStyle is
 * meaningful at a new position.
 */
package com.welraro.util.text.render;

import com.welraro.persistent.config.component.TextOverlay;
import com.welraro.util.general.ShortUUID;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.apache.commons.lang3.mutable.MutableFloat;
import org.jetbrains.annotations.Nullable;

/**
 * Allows rendering textures, and mix texts and textures.
 */
public class HybridTextLine implements TextOverlay.TextLine {

    // Record recently used placeholder
    private static final Map<String, List<AbstractRenderNode<?>>> registeredLines = new LinkedHashMap<>(3000, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, List<AbstractRenderNode<?>>> eldest) {
            // The map is access-ordered, so each get refreshes an entry; once a put pushes the
            // size past 3000, the least recently used placeholder is dropped and fromShortUuid
            // then returns null for it.
            return size() > 3000;
        }
    };

    private final List<AbstractRenderNode<?>> renderNodes = new ArrayList<>();
    private float initialX = 0;
    private float initialY = 0;
    private final MutableFloat currentX = new MutableFloat();
    private final MutableFloat currentY = new MutableFloat();


    private boolean tooltipTexture = true;

    private HybridTextLine(int startX, int startY) {
        initialX = startX;
        initialY = startY;
        currentX.setValue(startX);
        currentY.setValue(startY);
    }

    /**
     * Field initializers have already set initialX and initialY to 0, so the cursor starts at the
     * origin here.
     */
    private HybridTextLine(List<AbstractRenderNode<?>> renderNodes) {
        currentX.setValue(initialX);
        currentY.setValue(initialY);
        this.renderNodes.addAll(renderNodes);
    }

    public static HybridTextLine fromNodes(List<AbstractRenderNode<?>> renderNodes) {
        HybridTextLine line = new HybridTextLine(renderNodes);
        // Puts the cursor just past the copied nodes, so further addNode calls continue after
        // them.
        line.currentX.setValue(line.getWidth());
        return line;
    }

    public static HybridTextLine newLine() {
        return HybridTextLine.of(0, 0);
    }

    public static HybridTextLine of(int x, int y) {
        return new HybridTextLine(x, y);
    }

    public static HybridTextLine fromShortUuid(String uuid) {
        // Builds a new line from a copy of the cached node list; an unknown or evicted id yields
        // null.
        if (registeredLines.containsKey(uuid)) {
            return HybridTextLine.fromNodes(registeredLines.get(uuid));
        }
        return null;
    }

    public String register() {
        String shortUuid = ShortUUID.shortUUID();
        // Caches this line's own node list, so nodes added after registering also appear in lines
        // rebuilt from the id.
        registeredLines.put(shortUuid, renderNodes);
        return ":" + shortUuid + ":";
    }

    @Override
    public void render(class_332 context, class_327 textRenderer, float x, float y, int color) {
        // Records the draw position so later getStyle calls hit-test against where the line was
        // actually drawn.
        moveInitialPos(x, y);
        renderInternal(context, textRenderer, x, y, color);
    }

    public void render(class_332 context, class_327 textRenderer, int color) {
        int pointerX = (int) initialX;
        int pointerY = (int) initialY;

        renderInternal(context, textRenderer, pointerX, pointerY, color);
    }

    public void renderCenter(class_332 context, class_327 textRenderer, int startX, int endX, int y, int color) {
        // Integer centring, e.g. startX 10, endX 110, width 40 gives 10 + 60 / 2 = 40; a line
        // wider than the span starts left of startX.
        int pointerX = startX + (endX - startX - getWidth()) / 2;

        renderInternal(context, textRenderer, pointerX, y, color);
    }

    private void renderInternal(class_332 context, class_327 textRenderer, float x, float y, int color) {
        for (AbstractRenderNode<?> node : renderNodes) {
            float nodeY = y;
            if (node instanceof TextureNode tn) {
                // Centres a texture on the 8-pixel text height, e.g. a 16-tall texture moves up
                // (16 - 8) / 2 = 4.
                nodeY = nodeY - ((tn.height - 8) / 2f);
            }
            node.render(context, textRenderer, x, nodeY, color);
            x = x + node.getWidth();
        }
    }

    @Nullable
    public class_2583 getStyle(int x) {
        // Each node's right edge counts as inside it: from initialX 0 with widths 10 and 20, x 10
        // hits the first node, x 11 the second, x 31 nothing.
        if (initialX > x) return null;
        int pointer = (int) initialX;
        for (AbstractRenderNode<?> node : renderNodes) {
            int width = node.getWidth();
            pointer += width;

            if (x <= pointer) {
                return node.style;
            }
        }
        return null;
    }

    public HybridTextLine moveInitialPos(float newX, float newY) {
        initialX = newX;
        initialY = newY;
        return this;
    }

    @Override
    public int getWidth(class_327 textRenderer) {
        return getWidth();
    }

    public int getWidth() {
        int width = 0;
        for (AbstractRenderNode<?> node : renderNodes) {
            width += node.getWidth();
        }
        return width;
    }

    public boolean isBlank() {
        return renderNodes.isEmpty();
    }

    public HybridTextLine addTexture(class_2960 texture) {
        return addNode(TextureNode.of(texture));
    }

    public HybridTextLine addText(String text) {
        return addText(class_2561.method_43470(text));
    }

    public HybridTextLine addText(class_2561 text) {
        // Adds one text node per part in the list that method_44746 returns, each keeping its own
        // style for getStyle.
        List<class_2561> texts = text.method_44746();
        texts.forEach(t -> addNode(TextNode.of(t)));
        return this;
    }

    public HybridTextLine addSpace() {
        return addSpace(4);
    }

    public HybridTextLine addSpace(int width) {
        return addNode(EmptyNode.of(width));
    }

    public HybridTextLine addNode(AbstractRenderNode<?> node) {
        renderNodes.add(node);
        currentX.add(node.getWidth());
        return this;
    }

    public HybridTextLine appendLine(HybridTextLine line) {
        // The other line's node objects are shared, not copied, and render to the right of this
        // line's nodes.
        renderNodes.addAll(line.renderNodes);
        return this;
    }

    public HybridTextLine setTooltipTexture(boolean tooltipTexture) {
        this.tooltipTexture = tooltipTexture;
        return this;
    }




}
