/*
 * Collects rows of mixed text and render nodes as a TextOverlay, where every addLine overload
 * funnels into addLine(HybridTextLine) and returns this for chaining. Size, width and height are
 * all derived from the one textLines list, and appendBlock merges other overlays into it by
 * runtime type.
 */
package com.welraro.util.text;

import com.welraro.persistent.config.component.TextOverlay;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.render.AbstractRenderNode;
import com.welraro.util.text.render.HybridTextLine;
import com.welraro.util.text.render.TextNode;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;

/**
 * A rework of {@link com.welraro.util.text.TextBlock} that allows for mixed string and texture output,
 *  the singular dimension 'line' is replaced with collections of 'lines' which are instances of {@link HybridTextLine}, which can contain a mix of
 *  {@link class_2561} and {@link AbstractRenderNode}.
 */
public class RenderNodeBlock implements TextOverlay {

    private final List<HybridTextLine> textLines;

    public RenderNodeBlock() {
        this.textLines = new ArrayList<>();
    }

    public RenderNodeBlock addLine() {
        // Adds a line with no nodes, which still counts toward size and height.
        return this.addLine(HybridTextLine.newLine());
    }

    public RenderNodeBlock addLine(class_2561 text) {
        return this.addLine(TextNode.of(text));
    }

    public RenderNodeBlock addLine(AbstractRenderNode<?> node) {
        return addLine(HybridTextLine.newLine().addNode(node));
    }

    public RenderNodeBlock addLine(HybridTextLine line) {
        this.textLines.add(line);
        return this;
    }

    public int size() {
        return this.textLines.size();
    }

    @Override
    public int getWidth() {
        int maxLength = 0;
        for (HybridTextLine line : this.textLines) {
            // The block is as wide as its widest line; with no lines the result stays 0.
            maxLength = Math.max(line.getWidth(), maxLength);
        }
        return maxLength;
    }

    @Override
    public int getHeight() {
        // Each line counts as one text row whatever nodes it holds, so three lines give three
        // times field_2000.
        return this.size() * McUtils.getTextRenderer().field_2000;
    }

    @Override
    public boolean isEmpty() {
        return this.textLines.isEmpty();
    }

    /**
     * @return A copy of the lines of this block
     */
    @Override
    public List<TextLine> getLines() {
        return new ArrayList<>(this.textLines);
    }

    public List<HybridTextLine> getNodeLines() {
        // Returns the live list, so changes made through it alter this block directly.
        return this.textLines;
    }

    public RenderNodeBlock appendBlock(TextOverlay textOverlay) {
        if (textOverlay instanceof TextBlock b) {
            // The pattern variable's static type picks the matching overload; overlays of any
            // other type are skipped and the block is returned unchanged.
            return this.appendBlock(b);
        } else if (textOverlay instanceof RenderNodeBlock b) {
            return this.appendBlock(b);
        }
        return this;
    }

    public RenderNodeBlock appendBlock(RenderNodeBlock block) {
        // Adds the same HybridTextLine objects, so both blocks then share those lines.
        this.textLines.addAll(block.textLines);
        return this;
    }

    public RenderNodeBlock appendBlock(TextBlock textBlock) {
        textBlock.getList().forEach(t -> {
            this.textLines.add(HybridTextLine.newLine().addText(t));
        });
        return this;
    }

}
