// Stand-in for Minecraft's ResourceManager (intermediary class_3300): reads "assets/<namespace>/<path>" from the class
// path (the mod's own resources).
package net.minecraft;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Optional;

public class class_3300 {
    /** getResource(id) */
    public Optional<class_3298> method_14486(class_2960 id) {
        String path = "assets/" + id.method_12836() + "/" + id.method_12832();
        ClassLoader loader = class_3300.class.getClassLoader();
        if (loader.getResource(path) == null) return Optional.empty();
        return Optional.of(new class_3298(() -> {
            InputStream in = loader.getResourceAsStream(path);
            if (in == null) throw new FileNotFoundException(path);
            return in;
        }));
    }
}
