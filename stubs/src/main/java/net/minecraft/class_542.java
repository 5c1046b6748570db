// Stand-in for Minecraft's GameConfig (intermediary class_542): the start-up settings; only a parameter type here.
package net.minecraft;

public class class_542 {
}
