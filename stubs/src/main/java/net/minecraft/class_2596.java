// Stand-in for Minecraft's Packet (intermediary class_2596): anything sent over the connection.
package net.minecraft;

public interface class_2596<T> {
}
