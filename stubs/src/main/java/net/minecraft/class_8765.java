// Stand-in for Minecraft's PlayerSkinWidget (intermediary class_8765): shows a player model wearing a skin (recorded).
package net.minecraft;

import java.util.function.Supplier;

public class class_8765 extends class_339 {
    private final class_5599 models;
    private final Supplier<class_8685> skin;

    public class_8765(int width, int height, class_5599 models, Supplier<class_8685> skin) {
        super(0, 0, width, height, class_2561.method_43473());
        this.models = models;
        this.skin = skin;
    }

    @Override
    protected void method_48579(class_332 graphics, int mouseX, int mouseY, float delta) {
        class_8685 current = skin.get();
        String texture = current == null ? "none" : String.valueOf(current.comp_1626().comp_3627());
        graphics.addShape("skin " + texture, method_46426(), method_46427(), method_25368(), method_25364(), -1);
    }

    @Override
    protected void method_47399(class_6382 output) {
    }
}
