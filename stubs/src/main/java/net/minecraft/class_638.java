// Stand-in for Minecraft's ClientLevel (intermediary class_638): the entities the client knows and the scoreboard.
// Host-facing: addEntity / removeEntity. playSeededSound reports "[SOUND] <id> <pitch>".
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public class class_638 {
    private final Map<Integer, class_1297> entities = new ConcurrentHashMap<>();
    private final class_269 scoreboard = new class_269();

    public void addEntity(class_1297 entity) {
        entities.put(entity.method_5628(), entity);
    }

    public void removeEntity(int id) {
        class_1297 removed = entities.remove(id);
        if (removed != null) {
            removed.startRiding(null);
        }
    }

    /** getEntity(id) */
    public class_1297 method_8469(int id) {
        return entities.get(id);
    }

    /** players() */
    public List<class_742> method_18456() {
        List<class_742> players = new ArrayList<>();
        for (class_1297 e : entities.values()) {
            if (e instanceof class_742 p) {
                players.add(p);
            }
        }
        return players;
    }

    /** getEntitiesOfClass(class, box, filter) */
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (class_1297 e : entities.values()) {
            if (type.isInstance(e) && e.method_5829().intersects(box)) {
                T t = type.cast(e);
                if (filter.test(t)) {
                    found.add(t);
                }
            }
        }
        return found;
    }

    /** getScoreboard() */
    public class_269 method_8428() {
        return scoreboard;
    }

    /** playSeededSound(except, x, y, z, sound, source, volume, pitch, seed) */
    public void method_8465(class_1297 except, double x, double y, double z, class_6880<class_3414> sound, class_3419 source,
                            float volume, float pitch, long seed) {
        host.HostOutput.print("[SOUND]", sound.comp_349().comp_3319() + " " + pitch);
    }
}
