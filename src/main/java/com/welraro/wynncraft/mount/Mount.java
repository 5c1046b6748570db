/*
 * Parses a mount item's tooltip lines into a name, type, potential, colour, energy and per-stat
 * values, and can turn the result into JSON. parseItem reads the lore at fixed line positions and
 * returns empty on any mismatch. instantiate wraps it to throw instead, and parseAndRefresh reuses
 * it to overwrite an existing instance in place. The nested enums map lore text to a mount kind
 * and stat display names to stat keys.
 */
package com.welraro.wynncraft.mount;

import com.google.gson.JsonObject;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.math.BoundedValue;
import com.welraro.util.text.TextUtils;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;

public class Mount {
    /**
     * Any line with at least one character matches, so only an empty first line fails here.
     */
    private static final Pattern NAME_REGEX = Pattern.compile("^(.+)$");
    /**
     * The line must begin with the same two-character marker that parseItem strips from names. The
     * captured digits may end in "k", which getPotentialAsInt handles.
     */
    private static final Pattern POTENTIAL_REGEX = Pattern.compile("^\udb00\udc01([0-9.k]*) Potential");
    private static final Pattern COLOR_REGEX = Pattern.compile("^.*Color (.+)$");
    private static final Pattern ENERGY_REGEX = Pattern.compile("^.*Energy ([0-9]*)/([0-9]*)");
    /**
     * Group 1 is the stat name, groups 2 and 3 are current and limit, and optional group 4 in
     * parentheses is the max. For example "Speed 12/20 (25)" gives 12, 20, 25, and "Speed 12/20"
     * leaves group 4 null.
     */
    private static final Pattern STAT_REGEX = Pattern.compile("^(Speed|Acceleration|Altitude|Jump Height|Energy|Handling|Toughness|Boost|Training)\\W*([0-9]*)/([0-9]*)(?:\\s*\\((\\d+)\\))?");

    private String potential;
    private String color;
    private String name;
    private BoundedValue energy;
    /**
     * Keyed by enum, so iteration and JSON output follow the stat declaration order.
     */
    private final EnumMap<MountStatType, MountStat> stats = new EnumMap<>(MountStatType.class);
    private MountType mountType;

    private Mount() {}

    /**
     * Shallow copy: the energy object and the MountStat values are shared, and only the map itself
     * is new.
     */
    public Mount(Mount mountToCopy) {
        this.mountType = mountToCopy.mountType;
        this.potential = mountToCopy.potential;
        this.color = mountToCopy.color;
        this.name = mountToCopy.name;
        this.energy = mountToCopy.energy;
        this.stats.putAll(mountToCopy.stats);
    }

    /**
     * For callers that prefer catching an exception over checking an Optional; it fails exactly
     * when parseItem returns empty.
     */
    public static Mount instantiate(List<class_2561> lore) throws IllegalArgumentException {
        Optional<Mount> opt = parseItem(lore);
        if (opt.isEmpty()) throw new IllegalArgumentException("Invalid Mount item");
        return opt.get();
    }

    public static Optional<Mount> parseItem(List<class_2561> lore) {
        try {
            Matcher nameMatcher = NAME_REGEX.matcher(lore.getFirst().getString());
            if (!nameMatcher.find()) return Optional.empty();

            Mount mount = new Mount();
            String matchedName = nameMatcher.group(1);
            // The marker is two chars, hence length minus 2; otherwise a single trailing space is
            // dropped, and never both.
            if (matchedName.endsWith("\udb00\udc01")) {
                matchedName = matchedName.substring(0, matchedName.length() - 2);
            } else if (matchedName.endsWith(" ")) {
                matchedName = matchedName.substring(0, matchedName.length() - 1);
            }
            mount.name = matchedName;

            // Five or fewer lines mark the result invalid up front; the loop still runs, but its
            // result is discarded.
            boolean valid = lore.size() > 5;
            for (int i = 0; i < lore.size(); i++) {
                class_2561 component = lore.get(i);
                if (i == 1) {
                    MountType type = MountType.fromString(component.getString());
                    if (type == MountType.UNKNOWN) {
                        valid = false;
                        break;
                    }
                    mount.mountType = type;
                } else if (i == 3) {
                    Matcher potentialMatcher = POTENTIAL_REGEX.matcher(component.getString());
                    if (!potentialMatcher.find()) {
                        valid = false;
                        break;
                    }
                    mount.potential = potentialMatcher.group(1);
                } else if (i == 4) {
                    Matcher colorMatcher = COLOR_REGEX.matcher(component.getString());
                    if (!colorMatcher.find()) {
                        valid = false;
                        break;
                    }
                    mount.color = colorMatcher.group(1);
                } else if (i == 5) {
                    Matcher energyMatcher = ENERGY_REGEX.matcher(component.getString());
                    if (!energyMatcher.find()) {
                        valid = false;
                        break;
                    }
                    int current = Integer.parseInt(energyMatcher.group(1));
                    int max = Integer.parseInt(energyMatcher.group(2));
                    mount.energy = new BoundedValue(current, max);
                } else if (i >= 10 && i <= 18) {
                    Matcher statMatcher = STAT_REGEX.matcher(component.getString());
                    if (statMatcher.find()) {
                        int current = Integer.parseInt(statMatcher.group(2));
                        int limit = Integer.parseInt(statMatcher.group(3));
                        String maxString = statMatcher.group(4);
                        // Without a parenthesised value the max equals the limit, e.g. "Boost
                        // 4/10" gives max 10.
                        int max = maxString == null ? limit : Integer.parseInt(maxString);
                        String displayName = statMatcher.group(1);

                        // Names with no enum match are dropped, and a stat listed twice keeps the
                        // later line's values.
                        MountStatType.fromDisplayName(displayName).ifPresent(s -> mount.stats.put(s, new MountStat(current, limit, max)));
                    }
                }
            }
            return valid ? Optional.of(mount) : Optional.empty();
        } catch (Exception ignored) {
            return Optional.empty();
        }
    }

    /**
     * "1.5k" becomes 1.5 × 1000 = 1500 and "850" becomes 850; text the safe parsers reject falls
     * back to 0.
     */
    public int getPotentialAsInt() {
        if (potential.endsWith("k")) {
            return (int) (GeneralUtils.parseFloatSafe(potential.replace("k", ""), 0f) * 1000);
        } else {
            return GeneralUtils.parseIntSafe(potential, 0);
        }
    }

    /**
     * Enum keys go through snakeToCamel, and potential is written as a number via
     * getPotentialAsInt rather than the raw lore text.
     */
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", TextUtils.snakeToCamel(mountType.name()));
        obj.addProperty("potential", getPotentialAsInt());
        obj.addProperty("color", color);
        obj.addProperty("name", name);
        obj.add("energy", energy.toJson());
        JsonObject statsObj = new JsonObject();
        stats.forEach((k, v) -> statsObj.add(TextUtils.snakeToCamel(k.name()), v.toJson()));
        obj.add("stats", statsObj);
        return obj;
    }

    public MountStat getStatSafe(MountStatType stat) {
        // An absent stat yields a new all-zero stat that is not stored in the map.
        return stats.getOrDefault(stat, new MountStat(0, 0, 0));
    }

    /**
     * Leaves this mount unchanged when the lore fails to parse. Stats missing from the new lore
     * keep their old entries, because putAll only adds and replaces.
     */
    public void parseAndRefresh(List<class_2561> lore) {
        Optional<Mount> mountOpt = parseItem(lore);
        if (mountOpt.isEmpty()) return;
        Mount other = mountOpt.get();
        this.potential = other.potential;
        this.color = other.color;
        this.name = other.name;
        this.energy = other.energy;
        this.stats.putAll(other.stats);
        this.mountType = other.mountType;
    }

    public String getPotential() {
        return potential;
    }

    public String getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    public BoundedValue getEnergy() {
        return energy;
    }

    /**
     * Returns the live map, so changes made by the caller alter this mount.
     */
    public EnumMap<MountStatType, MountStat> getStats() {
        return stats;
    }

    public MountType getMountType() {
        return mountType;
    }

    public enum MountType {
        HORSE("Horse", 0xA75C2F),
        WYVERN("Wyvern", 0xBFBFBF),
        ADASAUR("Adasaur", 0x9D2713),
        UNKNOWN("", 0xFFFFFF);

        private final String loreLine;
        private final int color;

        MountType(String loreLine, int color) {
            this.loreLine = loreLine;
            this.color = color;
        }

        /**
         * The first type in declaration order whose text appears anywhere in the line wins, e.g.
         * "Wyvern Mount" gives WYVERN. UNKNOWN's empty text matches any line, so it is reached
         * only after the real types fail.
         */
        public static MountType fromString(String loreLine) {
            for (MountType type : MountType.values()) {
                if (loreLine.contains(type.loreLine)) {
                    return type;
                }
            }
            return UNKNOWN;
        }

        @Override
        public String toString() {
            // Built from the constant name, not from the lore text.
            return TextUtils.toTitleCase(this.name());
        }

        public int getColor() {
            return color;
        }
    }

    public enum MountStatType {
        SPEED("Speed"),
        ACCELERATION("Acceleration"),
        /**
         * Lore showing either name maps to ALTITUDE, and getDisplayName returns the first.
         */
        ALTITUDE("Altitude", "Jump Height"),
        ENERGY("Energy"),
        HANDLING("Handling"),
        TOUGHNESS("Toughness"),
        BOOST("Boost"),
        TRAINING("Training");

        private final String[] displayNames;

        MountStatType(String... displayNames) {
            this.displayNames = displayNames;
        }

        /**
         * Exact, case-sensitive comparison against every alias of each stat; no match gives empty.
         */
        public static Optional<MountStatType> fromDisplayName(String display) {
            for (MountStatType stat : MountStatType.values()) {
                if (Arrays.stream(stat.displayNames).toList().contains(display)) {
                    return Optional.of(stat);
                }
            }
            return Optional.empty();
        }

        public String getDisplayName() {
            return this.displayNames[0];
        }
    }
}
