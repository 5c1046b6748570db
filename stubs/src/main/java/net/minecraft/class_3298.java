// Stand-in for Minecraft's Resource (intermediary class_3298): one resource-pack file.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;

public class class_3298 {
    private final IoSupplier opener;

    public interface IoSupplier {
        InputStream get() throws IOException;
    }

    public class_3298(IoSupplier opener) {
        this.opener = opener;
    }

    /** open() */
    public InputStream method_14482() throws IOException {
        return opener.get();
    }
}
