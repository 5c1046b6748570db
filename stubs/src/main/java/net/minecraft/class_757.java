// Stand-in for Minecraft's GameRenderer (intermediary class_757): owns the main camera and the FOV modifiers.
package net.minecraft;

public class class_757 {
    private final class_4184 mainCamera = new class_4184();
    // fovModifier / oldFovModifier (GameRendererMixin shadows them); the host reads them to post GameRenderEvent.
    public float field_4019 = 1.0F;
    public float field_3999 = 1.0F;

    /** getMainCamera() */
    public class_4184 method_19418() {
        return mainCamera;
    }
}
