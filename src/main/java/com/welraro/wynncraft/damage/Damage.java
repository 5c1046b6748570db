/*
 * Stores one int damage amount per element (neutral, earth, thunder, water, fire, air), with a sum
 * and an element-wise difference. Fields are protected so MutableDamage can change them, while
 * this type exposes only getters.
 */
package com.welraro.wynncraft.damage;

public class Damage {
    protected int neutral = 0;
    protected int earth = 0;
    protected int thunder = 0;
    protected int water = 0;
    protected int fire = 0;
    protected int air = 0;

    /**
     * Plain int addition; mixed-sign values from diff can sum to zero even when elements differ.
     */
    public int total() {
        return neutral + earth + thunder + water + fire + air;
    }

    /**
     * Each element is this minus other, so results may be negative; earth 150 against 100 gives
     * 50. A new object is returned and neither input changes.
     */
    public Damage diff(Damage other) {
        Damage diff = new Damage();
        diff.neutral = this.neutral - other.neutral;
        diff.earth = this.earth - other.earth;
        diff.thunder = this.thunder - other.thunder;
        diff.water = this.water - other.water;
        diff.fire = this.fire - other.fire;
        diff.air = this.air - other.air;
        return diff;
    }

    @Override
    public String toString() {
        return "Damage{" +
                "neutral=" + neutral +
                ", earth=" + earth +
                ", thunder=" + thunder +
                ", water=" + water +
                ", fire=" + fire +
                ", air=" + air +
                '}';
    }

    public int getNeutral() {
        return neutral;
    }

    public int getEarth() {
        return earth;
    }

    public int getThunder() {
        return thunder;
    }

    public int getWater() {
        return water;
    }

    public int getFire() {
        return fire;
    }

    public int getAir() {
        return air;
    }

}
