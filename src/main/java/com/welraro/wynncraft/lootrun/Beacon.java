/*
 * Holds a beacon's type and vibrant flag and writes them to JSON. BeaconType stores four numbers
 * per colour, and getBuffAmountIndex picks which of the four applies.
 */
package com.welraro.wynncraft.lootrun;

import com.google.gson.JsonObject;

import java.util.List;

public class Beacon {
    private final boolean vibrant;
    private final BeaconType type;

    public Beacon(BeaconType type, boolean vibrant) {
        this.type = type;
        this.vibrant = vibrant;
    }

    @Override
    public String toString() {
        return (String.format("Type: "+type.toString()+"Vibrant: "+vibrant));
    }

    public JsonObject toJson(){
        JsonObject json=new JsonObject();
        json.addProperty("vibrant",vibrant);
        // For BeaconType this writes the constant name, such as "YELLOW", which fromName reads
        // back.
        json.addProperty("type",type.toString());
        return json;
    }

    public enum BeaconType {
        YELLOW(2, 3, 4, 5),
        BLUE(100, 200, 300, 400),
        PURPLE(2, 4, 6, 8),
        GREY(3, 4, 5, 5),
        ORANGE(10, 15, 20, 25),
        AQUA(1, 2, 0, 0),
        DARK_GREY(5, 10, 15, 20),
        GREEN(210, 330, 450, 570),
        WHITE(15, 20, 25, 30),
        RED(6, 9, 12, 15),
        PINK(2, 3, 4, 5),
        CRIMSON(2, 3, 4, 4),
        RAINBOW(10, 20, 30, 40),
        OBSCURED(0, 0, 0, 0),
        NONE(0, 0, 0, 0);

        private final List<Integer> values;

        BeaconType(int base, int buff2, int buff3, int buff4) {
            // List.of keeps the order base, buff2, buff3, buff4 and cannot be modified.
            this.values = List.of(base, buff2, buff3, buff4);
        }
        public static BeaconType fromName(String name) {

            for (BeaconType type : values()) {
                if (type.name().equalsIgnoreCase(name)) {
                    return type;
                }
            }
            // Unknown or null names give NONE, never null.
            return NONE;
        }
        public List<Integer> getValues(){
            return values;
        }
    }



    /**
     * Maps the pair to an index into getValues: (1, false) or (0, true) give 1, (2, false) or (1,
     * true) give 2, and (2, true) gives 3. Anything else, such as (0, false), gives 0. For
     * example, YELLOW with (1, false) picks 3.
     */
    public static int getBuffAmountIndex(int aquaMod, boolean vibrant) {
        if ((aquaMod == 1 && !vibrant) || ((aquaMod == 0) && vibrant)) {
            return 1;
        } else if ((aquaMod == 2 && !vibrant) || ((aquaMod == 1) && vibrant)) {
            return 2;
        } else if ((aquaMod == 2) && vibrant) {
            return 3;
        }
        return 0;
    }
    public boolean isVibrant() {
        return vibrant;
    }
    public BeaconType getType() {
        return type;
    }
}
