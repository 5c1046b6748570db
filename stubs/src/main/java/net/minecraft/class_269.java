// Stand-in for Minecraft's Scoreboard (intermediary class_269): objectives, scores, the displayed objective per slot
// and teams. Host-facing: addObjective, removeObjective, getObjective, setDisplayObjective, setScore, resetScore,
// addPlayerTeam, addPlayerToTeam. The first objective added goes to the sidebar, as Wynncraft's does.
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_269 {
    private final Map<String, class_266> objectives = new LinkedHashMap<>();
    private final Map<String, Map<String, Integer>> scores = new LinkedHashMap<>(); // objective -> owner -> score
    private final Map<class_8646, class_266> display = new EnumMap<>(class_8646.class);
    private final Map<String, class_268> teams = new LinkedHashMap<>();
    private final Map<String, class_268> teamOfPlayer = new LinkedHashMap<>();

    public synchronized class_266 addObjective(String name, class_2561 displayName) {
        class_266 objective = objectives.computeIfAbsent(name, n -> new class_266(n, displayName));
        display.putIfAbsent(class_8646.field_45157, objective);
        return objective;
    }

    public synchronized void removeObjective(String name) {
        class_266 objective = objectives.remove(name);
        scores.remove(name);
        display.values().removeIf(o -> o == objective);
    }

    public synchronized class_266 getObjective(String name) {
        return objectives.get(name);
    }

    public synchronized void setDisplayObjective(class_8646 slot, class_266 objective) {
        if (objective == null) display.remove(slot);
        else display.put(slot, objective);
    }

    /** Sets a score; an objective not yet known is added with its name as display name. */
    public synchronized void setScore(String owner, String objectiveName, int score) {
        if (!objectives.containsKey(objectiveName)) addObjective(objectiveName, class_2561.method_43470(objectiveName));
        scores.computeIfAbsent(objectiveName, n -> new LinkedHashMap<>()).put(owner, score);
    }

    /** Removes an owner's score in one objective, or in all when objectiveName is null. */
    public synchronized void resetScore(String owner, String objectiveName) {
        for (Map.Entry<String, Map<String, Integer>> e : scores.entrySet()) {
            if (objectiveName == null || e.getKey().equals(objectiveName)) e.getValue().remove(owner);
        }
    }

    /** getDisplayObjective(slot) */
    public synchronized class_266 method_1189(class_8646 slot) {
        return display.get(slot);
    }

    /** listPlayerScores(objective) */
    public synchronized List<class_9011> method_1184(class_266 objective) {
        List<class_9011> entries = new ArrayList<>();
        scores.getOrDefault(objective.name(), Map.of()).forEach((owner, value) -> entries.add(new class_9011(owner, value, null)));
        return entries;
    }

    public synchronized class_268 addPlayerTeam(String name) {
        return teams.computeIfAbsent(name, class_268::new);
    }

    public synchronized void addPlayerToTeam(String player, class_268 team) {
        teamOfPlayer.put(player, team);
    }

    /** getPlayersTeam(playerName) */
    public synchronized class_268 method_1164(String player) {
        return teamOfPlayer.get(player);
    }
}
