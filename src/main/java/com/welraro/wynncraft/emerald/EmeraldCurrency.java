/*
 * Holds a sum of emeralds as a single int count of the base unit and converts it into four
 * denominations, each worth 64 of the next smaller one. Whole totals per unit come from floor
 * division. The per-unit breakdown peels off remainders from the largest unit down, so toType and
 * toTypePart walk the Type chain in declaration order. formatString relies on that largest-first
 * order to print a mixed-unit string.
 */
package com.welraro.wynncraft.emerald;

public final class EmeraldCurrency {
    public static final int EB_WORTH = 64;
    /**
     * Each worth is 64 times the next, giving EB 64, LE 4096 and STX 262144 base emeralds.
     */
    public static final int LE_WORTH = EB_WORTH * 64;
    public static final int STX_WORTH = LE_WORTH * 64;

    private int amount = 0;

    public EmeraldCurrency() {

    }

    public EmeraldCurrency(int amount) {
        this.amount = amount;
    }

    public EmeraldCurrency(Type type, int count) {
        this(count * type.worth);
    }

    public static EmeraldCurrency sum(EmeraldCurrency a, EmeraldCurrency b) {
        return new EmeraldCurrency(a.amount + b.amount);
    }

    public void add(int amount) {
        this.amount += amount;
    }

    public void add(Type type, int amount) {
        this.amount += amount * type.worth;
    }

    public void add(EmeraldCurrency ems) {
        this.amount += ems.amount;
    }

    /**
     * These are whole totals, not remainders: an amount of 5000 gives toEb 78 and toLe 1, and
     * floorDiv rounds a negative amount down rather than toward zero.
     */
    public int toStx() {
        return Math.floorDiv(amount, STX_WORTH);
    }

    public int toLe() {
        return Math.floorDiv(amount, LE_WORTH);
    }

    public int toEb() {
        return Math.floorDiv(amount, EB_WORTH);
    }

    /**
     * Returns the count of this unit after all larger units are taken out. For 5000 this gives STX
     * 0, LE 1 (5000 div 4096), EB 14 (904 div 64) and EMERALD 8.
     */
    public int toType(Type type) {
        return switch (type) {
            case STX -> Math.floorDiv(amount, STX_WORTH);
            case LE -> Math.floorDiv(toTypePart(Type.STX), LE_WORTH);
            case EB -> Math.floorDiv(toTypePart(Type.LE), EB_WORTH);
            case EMERALD -> toTypePart(Type.EMERALD);
        };
    }

    /**
     * floorMod keeps each part between 0 and worth minus 1, even when the amount is negative.
     */
    public int toStxPart() {
        return Math.floorMod(amount, STX_WORTH);
    }

    public int toLePart() {
        return Math.floorMod(toStxPart(), LE_WORTH);
    }

    public int toEbPart() {
        return Math.floorMod(toLePart(), EB_WORTH);
    }

    public int toEmeraldPart() {
        // no remainder
        return toEbPart();
    }

    public int toTypePart(Type type) {
        return switch (type) {
            case STX -> toStxPart();
            case LE -> toLePart();
            case EB -> toEbPart();
            case EMERALD -> toEmeraldPart();
        };
    }

    /**
     * Prints from the largest non-zero unit down to lowest, and includes any zero units in
     * between. For example, 5000 with EMERALD gives "1LE 14EB 8E". Units below lowest are dropped,
     * not rounded.
     */
    public String formatString(Type lowest) {
        int low = lowest.ordinal();
        // find the largest unit, down to 'lowest', with a non-zero count
        int start = -1;
        for (int o = 0; o <= low; o++) {
            if (toType(Type.values()[o]) != 0) {
                start = o;
                break;
            }
        }
        if (start == -1) {
            // every unit down to 'lowest' is zero
            return "0" + lowest.formatSuffix;
        }

        StringBuilder sb = new StringBuilder();
        for (int o = start; o <= low; o++) {
            Type t = Type.values()[o];
            if (!sb.isEmpty()) {
                sb.append(' ');
            }
            sb.append(toType(t)).append(t.formatSuffix);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "EmeraldCurrency{" + "amount=" + amount + '}';
    }

    public int getAmount() {
        return amount;
    }

    public enum Type {
        STX(STX_WORTH, "stx"),
        LE(LE_WORTH, "LE"),
        EB(EB_WORTH, "EB"),
        EMERALD(1, "E");

        public final int worth;
        public final String formatSuffix;

        Type(int worth, String formatSuffix) {
            this.worth = worth;
            this.formatSuffix = formatSuffix;
        }
    }
}
