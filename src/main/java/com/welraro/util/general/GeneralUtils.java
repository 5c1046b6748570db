/*
 * Static helpers with no shared state: text shaping (capitalizing, unescaping and stripping HTML
 * or color codes, wrapping to a measured width), number rounding and formatting, a GET request
 * that parses a JSON reply, a parser for brace-delimited key=value text, color and
 * proportional-split math, stack inspection, and reflective construction of a class_332 from a
 * vertex consumer provider. formatDownDouble chains roundDown into formatDouble,
 * parseStringToHashMap and parseValue call each other to handle nested braces, and buildContext
 * relies on unwrapImmediate to find the Immediate it hands to the constructor.
 */
package com.welraro.util.general;

import com.welraro.constant.ColorInteger;
import com.welraro.util.request.HttpStatusCode;
import com.welraro.util.request.RemoteOverride;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.StringJoiner;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4618;

import org.jetbrains.annotations.Nullable;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.ObjectMapper;

public class GeneralUtils {
    /**
     * Lowercases everything first, so "hELLO wORLD" becomes "Hello World"; runs of inner spaces
     * survive because the empty pieces from split are rejoined, while trailing spaces are dropped
     * by split itself.
     */
    public static String capitalize(String str) {
        // Return if null or empty
        if (str == null || str.isEmpty()) {
            return str;
        }

        // Convert the entire string to lowercase
        str = str.toLowerCase();

        // Split the string by spaces
        String[] words = str.split(" ");
        StringJoiner joiner = new StringJoiner(" ");

        // Capitalize the first letter of each word
        for (String word : words) {
            if (!word.isEmpty()) {
                word = word.substring(0, 1).toUpperCase() + word.substring(1);
            }
            joiner.add(word);
        }

        return joiner.toString();
    }

    /**
     * Scales by 10^precision, rounds half up, and scales back: round(1.26, 1) gives
     * Math.round(12.6) = 13, then 1.3.
     */
    public static double round(double value, int precision) {
        int scale = (int) Math.pow(10, precision);
        return (double) Math.round(value * scale) / scale;
    }

    /**
     * Floors rather than truncates, so negatives move away from zero: roundDown(-1.25, 1) gives
     * floor(-12.5) = -13, then -1.3.
     */
    public static double roundDown(double value, int precision) {
        return Math.floor(value * Math.pow(10, precision)) / Math.pow(10, precision);
    }

    /**
     * Precision 0 truncates toward zero through the int cast (2.9 gives "2"), while other
     * precisions round with DecimalFormat's default HALF_EVEN mode, pad with zeros (2.5 at
     * precision 2 gives "2.50") and use the default locale's decimal separator.
     */
    public static String formatDouble(double value, int precision) {
        if (precision == 0) {
            return String.valueOf((int) value);
        }
        var df = new DecimalFormat("0." + "0".repeat(precision));
        return df.format(value);
    }

    /**
     * Flooring before formatting means DecimalFormat sees a value already at the target precision,
     * so 1.99 at precision 1 prints "1.9" instead of "2.0".
     */
    public static String formatDownDouble(double value, int precision) {
        // Round down first, then format
        return GeneralUtils.formatDouble(GeneralUtils.roundDown(value, precision), precision);
    }

    /**
     * The replacement for null is a boxed Integer zero, whatever Number subtype the caller
     * normally passes.
     */
    public static Number zeroNumIfNull(Number number) {
        if (number == null) {
            return 0;
        }
        return number;
    }

    /**
     * Unescaping runs before tag removal so that escaped brackets become real tags and are
     * stripped too; the last replacement deletes every remaining backslash, including ones that
     * belonged to the text.
     */
    public static String stripHTML(String html) {
        // Unescape escaped angle brackets and slashes, then drop leftover backslashes
        html = html.replaceAll("\\\\u003C", "<")
                   .replaceAll("\\\\u003E", ">")
                   .replaceAll("\\\\/", "/")
                   .replaceAll("\\\\", "");

        // Remove HTML tags
        html = html.replaceAll("<.*?>", "");

        return html;
    }

    /**
     * Greedy word wrap: a line is flushed as soon as the next word would push it past maxWidth, so
     * a word wider than maxWidth still gets a line to itself, and § codes stay attached to the
     * words they were written in.
     */
    public static String lineBreak(String text, int maxWidth, class_327 textRenderer) {
        StringBuilder result = new StringBuilder();
        StringBuilder currentLine = new StringBuilder();
        
        int currentWidth = 0;
        
        for (String word : text.split(" ")) {

            // Calculate the width ignoring the Minecraft color codes
            String plainWord = word.replaceAll("§.", "");
            // The measured width includes one trailing space per word, so a line's counted width
            // includes a space after its last word even though trim removes it from the text.
            int wordWidth = textRenderer.method_1727(plainWord + " ");

            // Check if adding this word will exceed the maxWidth
            if (currentWidth + wordWidth > maxWidth) {
                // Add the current line to the result and start a new one
                result.append(currentLine.toString().trim()).append("\n");
                currentLine.setLength(0);
                currentWidth = 0;
            }
            
            // Add the word to the current line
            currentLine.append(word).append(" ");
            currentWidth += wordWidth;
        }

        // Add any remaining text as the last line
        result.append(currentLine.toString().trim());

        return result.toString();
    }

    /**
     * The URL is passed through RemoteOverride.apply before the GET is opened; the body is read
     * line by line and joined without line breaks, then parsed, and an IOException from the
     * connection returns null.
     */
    public static JsonNode requestAPI(String url) {
        JsonNode j_node;
        try {
            URL urlObj = new URL(url);
            var connection = (HttpURLConnection) RemoteOverride.apply(urlObj).openConnection();
            connection.setRequestMethod("GET");

            int response_code = connection.getResponseCode();
            // Starting from null makes every status other than OK return null without reading the
            // body.
            j_node = null;

            if (response_code == HttpStatusCode.OK.getCode()) {
                var sb = new StringBuilder();
                var scanner = new Scanner(connection.getInputStream());
                while (scanner.hasNext()) {
                    sb.append(scanner.nextLine());
                }
                scanner.close();

                var objectMapper = new ObjectMapper();
                j_node = objectMapper.readTree(sb.toString());
            }

            return j_node;
        } catch (IOException ignored) {
            return null;
        }
    }

    /**
     * Removes § only when followed by a hex digit, k to o, or r in either case, so other § pairs
     * remain, unlike lineBreak's width measurement, which strips § with any following character.
     */
    public static String removeColorPrefix(String input) {
        return input.replaceAll("§([0-9a-fA-Fk-oK-OrR])", "");
    }

    /**
     * Parses text shaped like "{a=1, b={c=2, d=x}}": the outer braces are stripped, a maps to Long
     * 1, and b's text "{c=2, d=x}" is handed to parseValue, which recurses into a nested map; keys
     * and values are trimmed.
     */
    public static HashMap<String, Object> parseStringToHashMap(String input) {
        // Check if the input string starts with '{' and ends with '}' -> strip if nested object
        if (input.startsWith("{") && input.endsWith("}")) {
            input = input.substring(1, input.length() - 1);
        }

        var map = new HashMap<String, Object>();
        int length = input.length();

        // Depth of nested braces; commas only end a pair at depth 0, so commas inside a nested
        // object stay in its value text.
        int braceCount = 0;
        var key = new StringBuilder();
        var value = new StringBuilder();
        boolean readingKey = true;

        for (int i = 0; i < length; i++) {
            char c = input.charAt(i);

            // Only the first = of a pair switches to the value; later ones are appended to it, so
            // "a=b=c" maps a to "b=c".
            if (c == '=' && readingKey) {
                readingKey = false;
                continue;
            }

            // Handle nested objects
            if (c == '{') {
                // The brace characters themselves still fall through to the append below, so
                // nested value text keeps its braces for parseValue to recognise.
                braceCount++;
            }

            if (c == '}') {
                braceCount--;
            }

            // A top-level comma seen before any = stays in the key instead of ending the pair.
            if (c == ',' && braceCount == 0 && readingKey) {
                key.append(c);
            } else if (c == ',' && braceCount == 0 && !readingKey) {
                // HashMap.put replaces, so a repeated key keeps its last value.
                map.put(key.toString().trim(), parseValue(value.toString().trim()));
                key.setLength(0);
                value.setLength(0);
                readingKey = true;
            } else {
                if (readingKey) {
                    key.append(c);
                } else {
                    value.append(c);
                }
            }
        }

        // Handle the last key-value pair, which has no trailing comma
        if (key.length() > 0) {
            // Empty input or a trailing comma leaves key empty and adds nothing; a final key with
            // no = maps to an empty string.
            map.put(key.toString().trim(), parseValue(value.toString().trim()));
        }

        return map;
    }

    /**
     * Digit-only text becomes a Long, or a BigInteger when it exceeds Long's range; a sign or
     * decimal point fails the \d+ test, so "-5" and "1.5" stay strings, and strings lose spaces
     * around commas, so "a , b" becomes "a,b".
     */
    public static Object parseValue(String value) {
        if (value.startsWith("{") && value.endsWith("}")) {
            return parseStringToHashMap(value);
        } else if (value.matches("\\d+")) {
            // Check if the string represents an integer
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                return new BigInteger(value);
            }
        } else {
            return value.replaceAll("\\s*,\\s*", ",");
        }
    }

    /**
     * Reads the decimal digits as three 3-digit fields after zero-padding to nine digits:
     * 255128000 gives red 255, green 128, blue 0, packed to 0xFF8000, and 1000 pads to 000001000,
     * giving green 1; any field above 255 returns ColorInteger.WHITE.
     */
    public static int convertToRGBInt(int nineDigitRGB) {
        // Ensure the input is within the 9-digit range
        if (nineDigitRGB < 0 || nineDigitRGB > 255255254) {
            return ColorInteger.WHITE;
        }

        // Split the nine-digit value into three three-digit components
        String nineDigitString = String.format("%09d", nineDigitRGB);

        int red = Integer.parseInt(nineDigitString.substring(0, 3));
        int green = Integer.parseInt(nineDigitString.substring(3, 6));
        int blue = Integer.parseInt(nineDigitString.substring(6, 9));

        // Ensure each portion is within the range 0 to 255
        if (red < 0 || red > 255 ||
                green < 0 || green > 255 ||
                blue < 0 || blue > 255) {
            return ColorInteger.WHITE;
        }

        // Pack the components into a single RGB int
        return (red << 16) | (green << 8) | blue;
    }

    /**
     * First inserts a space at each lower-to-upper boundary, then splits an uppercase run before
     * its last capital: "playerKDRatio" becomes "player KDRatio", then "player KD Ratio".
     */
    public static String splitObjectIdentifier(String identifier) {
        return identifier.replaceAll("([a-z])([A-Z])", "$1 $2").replaceAll("([A-Z])([A-Z][a-z])", "$1 $2");
    }

    /**
     * Only lower-to-upper boundaries get an underscore, so "playerKDRatio" becomes
     * "player_kdratio".
     */
    public static String toSnakeCase(String input) {
        return input.replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase();
    }

    /**
     * Splits components units among the entries in proportion to their values: each share is
     * rounded to the nearest unit, e.g. [1, 1, 1] with 10 gives 3.33 each, rounded to 3, and the
     * sum is then corrected to exactly components.
     */
    public static List<Integer> getPercentageDistribution(List<Integer> numbers, int components) {
        int total = numbers.stream().mapToInt(Integer::intValue).sum();
        List<Integer> distribution = new ArrayList<>();

        // With an all-zero total the units are spread evenly, the remainder going to the first
        // entries: three entries and 10 units give [4, 3, 3].
        if (total == 0) {
            int baseValue = components / numbers.size();
            int remainder = components % numbers.size();
            for (int i = 0; i < numbers.size(); i++) {
                distribution.add(baseValue + (i < remainder ? 1 : 0));
            }
            return distribution;
        }

        int sum = 0;
        for (int number : numbers) {
            double percentage = (double) number / total * 100;
            int closest = (int) Math.round(percentage / (100.0 / components));
            distribution.add(closest);
            sum += closest;
        }

        // Adjust if necessary to ensure exact number of components
        while (sum < components) {
            // Missing units are added one at a time from the front, so [3, 3, 3] with 10 becomes
            // [4, 3, 3].
            for (int i = 0; i < distribution.size() && sum < components; i++) {
                distribution.set(i, distribution.get(i) + 1);
                sum++;
            }
        }

        while (sum > components) {
            for (int i = 0; i < distribution.size() && sum > components; i++) {
                // Extra units are removed from the front, skipping zero entries: [1, 1] with 3
                // rounds to [2, 2], then becomes [1, 2].
                if (distribution.get(i) > 0) {
                    distribution.set(i, distribution.get(i) - 1);
                    sum--;
                }
            }
        }

        return distribution;
    }

    /**
     * Compares fully qualified class names exactly, and a null targetMethod accepts any method of
     * that class; the scanned frames include this method's own, so passing this class's name
     * matches itself.
     */
    public static boolean isCalledFrom(String targetClass, String targetMethod) {
        var stackTrace = Thread.currentThread().getStackTrace();

        for (StackTraceElement element : stackTrace) {
            if (element.getClassName().equals(targetClass)) {
                // Check if the method is also specified and matches, if provided
                if (targetMethod == null || element.getMethodName().equals(targetMethod)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Prints each frame to standard output, including the frames of getStackTrace and printStack
     * themselves.
     */
    public static void printStack() {
        var message = new StringBuilder();
        message.append("Stack:").append("\n");

        var stackTrace = Thread.currentThread().getStackTrace();

        for (StackTraceElement element : stackTrace) {
            message.append("Class: ").append(element.getClassName())
                    .append(", Method: ").append(element.getMethodName())
                    .append(", Line: ").append(element.getLineNumber())
                    .append("\n");
        }

        System.out.println(message.toString());
    }

    /**
     * Unwraps a {@link class_4597} down to a {@link class_4597.class_4598}, if possible.
     * Returns null if the given provider does not eventually delegate to an Immediate.
     */
    @Nullable
    public static class_4597.class_4598 unwrapImmediate(class_4597 provider) {
        if (provider instanceof class_4597.class_4598 immediate) {
            return immediate;
        }
        if (provider instanceof class_4618 outlineVertexConsumerProvider) {
            try {
                // Look through the wrapper's own fields for a delegated provider
                Field[] fields = outlineVertexConsumerProvider.getClass().getDeclaredFields();
                // Only fields declared directly on the wrapper's class are checked, not inherited
                // ones, and the first one of the provider type whose value is an Immediate is
                // returned.
                for (Field field : fields) {
                    if (class_4597.class.isAssignableFrom(field.getType())) {
                        // If access cannot be granted, the thrown exception is caught below and
                        // the method returns null.
                        field.setAccessible(true);
                        Object unwrapped = field.get(outlineVertexConsumerProvider);
                        if (unwrapped instanceof class_4597.class_4598 immediate) {
                            return immediate;
                        }
                    }
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Builds a {@link class_332} around the Immediate unwrapped from the given vertex consumers.
     * Returns null if no Immediate can be found or the constructor cannot be invoked.
     */
    public static class_332 buildContext(class_4587 matrices, class_4597 vertexConsumers) {
        try {
            // Unwrap the Immediate from the provided vertex consumers. If this is null, we can't build the context.
            var immediate = unwrapImmediate(vertexConsumers);

            if (immediate == null) {
                return null;
            }

            // The constructor is looked up and opened reflectively on every call, then filled with
            // McUtils.getMinecraft(), the given matrices and the unwrapped Immediate; the listed
            // reflection failures return null.
            var constructor = class_332.class.getDeclaredConstructor(class_310.class, class_4587.class, class_4597.class_4598.class);
            constructor.setAccessible(true);
            return constructor.newInstance(McUtils.getMinecraft(), matrices, immediate);
        } catch (NoSuchMethodException | InvocationTargetException | InstantiationException |
                 IllegalAccessException e) {
            return null;
        }
    }

    /**
     * Parsing through Double lets "3.7" yield 3 by truncation instead of the default; surrounding
     * whitespace is accepted, out-of-range values clamp to int's limits through the cast, and
     * "NaN" gives 0.
     */
    public static int parseIntSafe(String value, int defaultValue) {
        if (value == null) return defaultValue;
        try {
            return (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Takes the same Double route, then narrows to float, so digits beyond float precision are
     * lost and values beyond float's range become infinity.
     */
    public static float parseFloatSafe(String value, float defaultValue) {
        if (value == null) return defaultValue;
        try {
            return (float) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Running prefix sums: [2, 3, 5] becomes [2, 5, 10], and an empty array gives an empty array.
     */
    public static long[] calculateCumulativeArray(long[] values) {
        long[] cumulativeValues = new long[values.length];
        long totalValue = 0;
        for (int i = 0; i < values.length; i++) {
            totalValue += values[i];
            cumulativeValues[i] = totalValue;
        }
        return cumulativeValues;
    }
}
