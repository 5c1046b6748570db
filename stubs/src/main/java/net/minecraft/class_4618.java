// Stand-in for Minecraft's OutlineBufferSource (intermediary class_4618): a buffer source wrapping a BufferSource.
package net.minecraft;

public class class_4618 implements class_4597 {
    // The wrapped source; GeneralUtils.unwrapImmediate finds it by reflection over this class's fields.
    private final class_4597.class_4598 bufferSource;

    public class_4618(class_4597.class_4598 bufferSource) {
        this.bufferSource = bufferSource;
    }

    @Override
    public class_4588 method_73477(class_1921 renderType) {
        return bufferSource.method_73477(renderType);
    }
}
