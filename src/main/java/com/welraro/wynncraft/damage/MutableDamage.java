/*
 * Adds chainable setters and accumulators to Damage: each setter replaces one element, each add
 * method adds to it, and all return this. DamageIndicator builds totals with the add methods, so
 * several components of one colour sum together.
 */
package com.welraro.wynncraft.damage;

public class MutableDamage extends Damage {
    public MutableDamage setNeutral(int damage) {
        this.neutral = damage;
        return this;
    }

    public MutableDamage setEarth(int damage) {
        this.earth = damage;
        return this;
    }

    public MutableDamage setThunder(int damage) {
        this.thunder = damage;
        return this;
    }

    public MutableDamage setWater(int damage) {
        this.water = damage;
        return this;
    }

    public MutableDamage setFire(int damage) {
        this.fire = damage;
        return this;
    }

    public MutableDamage setAir(int damage) {
        this.air = damage;
        return this;
    }

    public MutableDamage addNeutral(int damage) {
        this.neutral += damage;
        return this;
    }

    public MutableDamage addEarth(int damage) {
        this.earth += damage;
        return this;
    }

    public MutableDamage addThunder(int damage) {
        this.thunder += damage;
        return this;
    }

    public MutableDamage addWater(int damage) {
        this.water += damage;
        return this;
    }

    public MutableDamage addFire(int damage) {
        this.fire += damage;
        return this;
    }

    public MutableDamage addAir(int damage) {
        this.air += damage;
        return this;
    }

    /**
     * Adds every element of the argument by reading its protected fields directly; adding earth
     * 100 to earth 50 gives 150. Passing this object doubles each element.
     */
    public MutableDamage addDamage(Damage damage) {
        this.addNeutral(damage.neutral);
        this.addEarth(damage.earth);
        this.addThunder(damage.thunder);
        this.addWater(damage.water);
        this.addFire(damage.fire);
        this.addAir(damage.air);
        return this;
    }
}
