// Stand-in for Minecraft's ProfilerFiller (intermediary class_3695): the profiler; only a parameter type here.
package net.minecraft;

public interface class_3695 {
}
