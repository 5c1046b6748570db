/*
 * Describes lootrun curses and totals them. A Curse pairs a CurseType with a value and a
 * challenge-modifier flag. Scaling sums ordinary curses per type, keeps modifier HP and DMG totals
 * separately, and derives an effective-health factor from them. applyInnerPeace and applyLightsOut
 * then adjust the per-type sums in place.
 */
package com.welraro.wynncraft.lootrun;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Curse {
    private final boolean chalModifier;
    private final CurseType type;
    private double value;

    public Curse(CurseType type, boolean chalModifier, double value) {
        this.type = type;
        this.chalModifier = chalModifier;
        this.value = value;
    }

    public boolean isChalModifier() {
        return chalModifier;
    }

    public CurseType getType() {
        return type;
    }

    public double getValue() {
        return value;
    }

    public enum CurseType {
        HP("Health"), DMG("Attack Damage"), RES("Damage Resistance"),

        RADCHN("Radiance Chance"),

        RADPOW("Radiance Power");

        private final String name;

        CurseType(String name) {
            this.name = name;
        }

        /**
         * Matches the display name, such as "Attack Damage", and gives null on no match;
         * fromEnumName matches constant names such as "DMG".
         */
        public static CurseType fromName(String name) {
            for (CurseType type : values()) {
                if (type.name.equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return null;
        }

        public static CurseType fromEnumName(String enumName) {
            for (CurseType type : values()) {
                if (type.name().equalsIgnoreCase(enumName)) {
                    return type;
                }
            }
            return null;
        }

        public String getName(){
            return name;
        }
    }

    public static class Scaling{
        private final Map<CurseType, Double> curseVals = new HashMap<>();
        private double chalModHPVal = 0, chalModDMGVal = 0;

        public Scaling(){
            // Seeding every type with 0 keeps curseVals.get from returning null, which the
            // unboxing in getTotalEHPScaling relies on.
            for(CurseType type:CurseType.values()){
                curseVals.put(type,0D);
            }
        }

        private void addChalHPScaling(double val){
            chalModHPVal+=val;
        }

        private void addChalDMGScaling(double val){
            chalModDMGVal+=val;
        }

        private void addCurse(Curse curse){
            curseVals.merge(curse.getType(),curse.getValue(),Double::sum);
        }

        /**
         * A challenge modifier of any type other than HP or DMG is dropped, while ordinary curses
         * are summed per type.
         */
        public void addModifier(Curse curse){
            if(curse.isChalModifier()){
                if(curse.getType()==CurseType.HP)
                    addChalHPScaling(curse.getValue());
                if(curse.getType()==CurseType.DMG)
                    addChalDMGScaling(curse.getValue());
            }else{
                addCurse(curse);
            }
        }

        public double getTotalEHPScaling(boolean allInActive){
            int mult=(allInActive?1:2);
            // Example: HP 20, RES 10, no modifier and allInActive false give mult 2, hp 0.4 and
            // res 0.2, so the result is 1.4 / 0.8 = 1.75. Capping res at 0.7 keeps the divisor at
            // least 0.3, and the result never drops below 1.
            double hp = Math.clamp((mult*curseVals.get(CurseType.HP)+ chalModHPVal)/100,0,Double.MAX_VALUE),
                    res = Math.clamp((mult*curseVals.get(CurseType.RES))/100,0,0.7);
            return Math.clamp((1+hp)/(1-res),1,Double.MAX_VALUE);
        }

        /**
         * Applies addModifier's rules to each curse in turn and adds to the existing totals rather
         * than resetting them.
         */
        public void setScalingFromCurses(List<Curse> curses){
            for(Curse curse:curses){
                if(curse.isChalModifier()){
                    if(curse.getType()==CurseType.HP)
                        addChalHPScaling(curse.getValue());
                    if(curse.getType()==CurseType.DMG)
                        addChalDMGScaling(curse.getValue());
                }else{
                    addCurse(curse);
                }
            }
        }

        public void applyInnerPeace(){
            // Putting values for existing keys is not a structural change, so the keySet iteration
            // continues. The modifier HP and DMG totals are left unhalved.
            for(CurseType type:curseVals.keySet()){
                double val=curseVals.get(type)/2D;
                curseVals.put(type,val);
            }
        }

        public void applyLightsOut(){
            curseVals.put(CurseType.RADCHN, 0D);
            curseVals.put(CurseType.RADPOW, 0D);
        }

        public Map<CurseType, Double> getCurseVals() {
            return curseVals;
        }

        public double getChalModHPVal() {
            return chalModHPVal;
        }

        public double getChalModDMGVal() {
            return chalModDMGVal;
        }
    }

}
