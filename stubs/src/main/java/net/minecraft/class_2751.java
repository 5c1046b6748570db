// Stand-in for Minecraft's ClientboundSetObjectivePacket (intermediary class_2751); method 0 add, 1 remove, 2 change.
package net.minecraft;

import java.util.Optional;

public class class_2751 implements class_2596<Object> {
    private final String objectiveName;
    private final class_2561 displayName;
    private final class_274.class_275 renderType;
    private final Optional<class_9022> numberFormat;
    private final int method;

    public class_2751(String objectiveName, class_2561 displayName, class_274.class_275 renderType,
                      Optional<class_9022> numberFormat, int method) {
        this.objectiveName = objectiveName;
        this.displayName = displayName;
        this.renderType = renderType;
        this.numberFormat = numberFormat;
        this.method = method;
    }

    /** getObjectiveName() */
    public String method_11835() {
        return objectiveName;
    }

    /** getDisplayName() */
    public class_2561 method_11836() {
        return displayName;
    }

    /** getRenderType() */
    public class_274.class_275 method_11839() {
        return renderType;
    }

    /** getNumberFormat() */
    public Optional<class_9022> method_55336() {
        return numberFormat;
    }

    /** getMethod() */
    public int method_11837() {
        return method;
    }
}
