package com.welraro.util.general;

public final class FormatUtils {
    private static final int[] ROMAN_VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    private static final String[] ROMAN_SYMBOLS = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};

    private FormatUtils() {
    }

    /**
     * Formats a positive number as a roman numeral (1 -> "I", 4 -> "IV"); numbers below 1 give their decimal form.
     */
    public static String formatRoman(int number) {
        if (number < 1) return String.valueOf(number);

        StringBuilder roman = new StringBuilder();
        int rest = number;
        for (int i = 0; i < ROMAN_VALUES.length; i++) {
            while (rest >= ROMAN_VALUES[i]) {
                roman.append(ROMAN_SYMBOLS[i]);
                rest -= ROMAN_VALUES[i];
            }
        }
        return roman.toString();
    }
}
