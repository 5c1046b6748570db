// Stand-in for Minecraft's MessageSignature (intermediary class_7469): a chat signature; nothing signs here.
package net.minecraft;

public final class class_7469 {
}
