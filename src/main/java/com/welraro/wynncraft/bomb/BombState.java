package com.welraro.wynncraft.bomb;

import com.welraro.Welraro;
import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.EventPriority;
import com.welraro.mixin.events.BossBarEvents;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.service.Services;
import com.welraro.util.general.TimeUtils;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.misc.WynncraftWorld;
import com.welraro.wynncraft.professions.events.ProfessionEvents;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

public class BombState extends WynncraftState {

    private final Pattern BOMB_DURATION_PATTERN = Pattern.compile("\\[(\\d+)([ms])]");
    private final Pattern BOMB_BELL_PATTERN = Pattern.compile("has thrown an? (.+) Bomb on (\\S+)");
    private static final String BOMB_NOTIF_HEADER = "";
    private static final String BOMB_NOTIF_HEADER_SHORT = "";
    private static final String EXPIRED = "Bomb has expired!";
    private final HashMap<String, Set<Bomb>> worldBombMap = new HashMap<>();

    @EventHandler
    public void onBossBarSetText(BossBarEvents.SetText event) {
        final class_2561 text = event.getText();
        for (BombType bombType : BombType.values()) {
            if (names(text.getString(), bombType)) { // If the bomb is on the current bossbar
                /* Quickly grab the current world and get the list of bombs from the hash */
                final WynncraftWorld currentWorld = WynncraftWorld.getCurrentWorld();
                final Set<Bomb> activeBombs;
                if(!worldBombMap.containsKey(currentWorld.toString())) {
                    activeBombs = Collections.newSetFromMap(new ConcurrentHashMap<>());
                    worldBombMap.put(currentWorld.toString(), activeBombs);
                } else {
                    activeBombs = worldBombMap.get(currentWorld.toString());
                }
                final Matcher durationMatcher = BOMB_DURATION_PATTERN.matcher(text.getString());
                if (activeBombs.contains(new Bomb(bombType))) { // Bomb exists in the stored bomb list
                    /* Update the duration of the corresponding bomb in our stored bomb list*/
                    if (durationMatcher.find()) {
                        long duration = Long.parseLong(durationMatcher.group(1));
                        duration *= switch (durationMatcher.group(2)) {
                            case "m" -> 60000;
                            case "s" -> 1000;
                            default -> 1;
                        };
                        Optional<Bomb> bomb = activeBombs.stream().filter(b -> b.getBombType() == bombType).findFirst();
                        if (bomb.isPresent()) bomb.get().setApproxEnd(System.currentTimeMillis() + duration);
                    }
                } else { // Bomb does not exist in the stored bomb list
                    final Bomb bomb;
                    if (durationMatcher.find()) {
                        // If detected duration timer
                        long duration = Long.parseLong(durationMatcher.group(1));
                        duration *= switch (durationMatcher.group(2)) {
                            case "m" -> 60000;
                            case "s" -> 1000;
                            default -> 1;
                        };
                        bomb = new Bomb(bombType, duration); // Generate a duration timer
                    }
                    else bomb = new Bomb(bombType); // Generate a default duration timer

                    activeBombs.add(bomb);

                    // Delete after duration of the bomb has expired
                    scheduleRemoval(activeBombs, bomb);
                }
            }
        }
    }

    /**
     * Detects bombs from chat messages
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onChatMsg(S2CPacketEvents.ChatMsg event) {
        final String chatString = event.getText().getString().replaceAll("", "");

        /* Attempt to detect a bomb */
        final Matcher bombBellMatcher = BOMB_BELL_PATTERN.matcher(chatString);
        if(bombBellMatcher.find()) {
            final BombType bombType = BombType.fromString(bombBellMatcher.group(1));
            final String worldStr = bombBellMatcher.group(2);
            final Bomb bomb = new Bomb(bombType);

            if(worldStr.contains("") || worldStr.contains("") || worldStr.contains("") || worldStr.contains("MEDIA")) {
                // If detected world
                if(!worldBombMap.containsKey(worldStr)) {
                    // If world isn't already a key in the worldBombMap, create a new Set, add the bomb, and add it to the map
                    final Set<Bomb> bombs = Collections.newSetFromMap(new ConcurrentHashMap<>());
                    bombs.add(bomb);
                    worldBombMap.put(worldStr, bombs);
                } else worldBombMap.get(worldStr).add(bomb); // Add the bomb to the corresponding set in the map
                scheduleRemoval(worldBombMap.get(worldStr), bomb);
            } else { // No world detected
                if (!worldBombMap.containsKey("UNKNOWN")) {
                    // If the special "UNKNOWN" key isn't already in the worldBombMap, create a new set, add the bomb, and add it to the map
                    final Set<Bomb> bombs = Collections.newSetFromMap(new ConcurrentHashMap<>());
                    bombs.add(bomb);
                    worldBombMap.put("UNKNOWN", bombs);
                } else worldBombMap.get("UNKNOWN").add(bomb); // Add the bomb to the "UNKNOWN" key's set
                scheduleRemoval(worldBombMap.get("UNKNOWN"), bomb);
            }
            return;
        }

        if(chatString.contains("has thrown")) {
            for (BombType bombType : BombType.values()) {
                if (names(chatString, bombType)) { // If the message names this bomb type
                    // Get the bombs of the current world
                    final WynncraftWorld currentWorld = WynncraftWorld.getCurrentWorld();
                    final Set<Bomb> worldBombs = worldBombMap.get(currentWorld.toString());
                    if(worldBombs != null) {
                        // Add the Bomb to the set (the set ignores duplicates)
                        final Bomb bomb = new Bomb(bombType);
                        worldBombs.add(bomb);
                        scheduleRemoval(worldBombs, bomb);
                    }
                    return;
                }
            }
        }

        // Detect profession XP/Speed bombs ending
        if((chatString.contains("") || chatString.contains("")) && chatString.contains(EXPIRED)) {
            for (BombType bombType : BombType.values()) {
                if (chatString.contains(bombType.getName()) && (bombType.equals(BombType.PROFXP) || bombType.equals(BombType.SPEED))) { // If the message names a profession bomb
                    // Post the ProfessionBombEnd event
                    Welraro.postEvent(new ProfessionEvents.ProfessionBombEnd());
                    return;
                }
            }
        }
    }

    /**
     * Whether the text names this bomb type, and not a longer bomb type name holding it (Chest Loot holds Loot)
     */
    private static boolean names(String text, BombType bombType) {
        return text.contains(bombType.getName()) && Arrays.stream(BombType.values())
                .noneMatch(other -> other != bombType && other.getName().contains(bombType.getName()) && text.contains(other.getName()));
    }

    private void scheduleRemoval(Set<Bomb> bombs, Bomb bomb) {
        Services.scheduler.getScheduler().schedule(() -> bombs.remove(bomb),
                bomb.getApproxEnd() - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    /**
     * Creates the Bomb Menu
     *
     * @return the menu text
     */
    public class_2561 toText() {
        final class_5250 text = class_2561.method_43473();

        for(String world : worldBombMap.keySet()) {
            final Set<Bomb> bombSet = worldBombMap.get(world); // The set of available bombs that we're iterating over
            text.method_10852(WynncraftFontTexts.translateToFiveFont(world + " bombs: ", ColorInteger.YELLOW));

            for (Bomb bomb : bombSet) { // Checks all bombs of this world
                final Duration timeLeft = Duration.ofMillis(bomb.getApproxEnd() - System.currentTimeMillis());
                text.method_27693("\n").method_10852(WynncraftFontTexts.translateToFiveFont(bomb.getBombType() + ": ", ColorInteger.GOLD))
                        .method_10852(WynncraftFontTexts.translateToFiveFont(TimeUtils.formatDurationShort(timeLeft),ColorInteger.WHITE));
            }

            text.method_27693("\n");
        }

        return text;
    }

    public Pattern getBOMB_DURATION_PATTERN() {
        return BOMB_DURATION_PATTERN;
    }

    public Pattern getBOMB_BELL_PATTERN() {
        return BOMB_BELL_PATTERN;
    }

    public HashMap<String, Set<Bomb>> getWorldBombMap() {
        return worldBombMap;
    }
}
