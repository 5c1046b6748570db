// Stand-in for Minecraft's DataComponentType (intermediary class_9331): a component key with its id and JSON codec.
package net.minecraft;

import com.mojang.serialization.Codec;

public final class class_9331<T> {
    private final String id;
    private final Codec<T> codec;

    class_9331(String id, Codec<T> codec) {
        this.id = id;
        this.codec = codec;
    }

    Codec<T> codec() {
        return codec;
    }

    @Override
    public String toString() {
        return id;
    }
}
