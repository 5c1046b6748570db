// Stand-in for Minecraft's CacheSlot (intermediary class_10719); only named in a field ClientPacketListenerMixin shadows.
package net.minecraft;

public class class_10719<C, D> {
}
