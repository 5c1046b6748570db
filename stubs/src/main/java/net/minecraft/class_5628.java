// Stand-in for Minecraft's TextComponentTagVisitor (intermediary class_5628): NBT as SNBT text, indented with the
// given string (the game also colours it; only the text is kept here).
package net.minecraft;

public class class_5628 {
    private final String indentation;

    public class_5628(String indentation) {
        this.indentation = indentation;
    }

    /** visit(tag) */
    public class_2561 method_32305(class_2520 tag) {
        return class_2561.method_43470(class_2520.snbt(tag, indentation));
    }
}
