// Stand-in for Minecraft's AvatarRenderState (intermediary class_10055): a player's render state (name tag fields
// are inherited from EntityRenderState).
package net.minecraft;

public class class_10055 extends class_10017 {
}
