// Stand-in for Minecraft's CameraRenderState (intermediary class_12075): the camera as seen by entity renderers;
// the mod only passes it along.
package net.minecraft;

public class class_12075 {
}
