// Stand-in for Minecraft's MultiBufferSource (intermediary class_4597): hands out a vertex consumer per render type.
package net.minecraft;

import com.mojang.blaze3d.vertex.BufferBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

public interface class_4597 {
    /** getBuffer(renderType) */
    class_4588 method_73477(class_1921 renderType);

    // Stand-in for MultiBufferSource.BufferSource: records the vertices given to each render type instead of drawing.
    // Host-facing: new class_4598(), buffers() (what was drawn, per render type, in first-use order), clear().
    class class_4598 implements class_4597 {
        private final Map<class_1921, BufferBuilder> buffers = new LinkedHashMap<>();

        @Override
        public class_4588 method_73477(class_1921 renderType) {
            return buffers.computeIfAbsent(renderType, BufferBuilder::new);
        }

        public Map<class_1921, BufferBuilder> buffers() {
            return buffers;
        }

        public void clear() {
            buffers.clear();
        }
    }
}
