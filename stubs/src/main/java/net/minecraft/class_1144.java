// Stand-in for Minecraft's SoundManager (intermediary class_1144): keeps the ids of UI sounds played (button clicks);
// nothing is heard.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1144 {
    private final List<String> played = new ArrayList<>();

    public class_1144() {
    }

    /** Records one played sound. */
    public synchronized void play(String soundId) {
        played.add(soundId);
    }

    /** Host-facing: the sounds played so far. */
    public synchronized List<String> played() {
        return new ArrayList<>(played);
    }
}
