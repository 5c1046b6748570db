package com.welraro.util.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Every getter returns null instead of throwing when the input is null, the key is absent, or the
 * value has another JSON type. Results are boxed so null can mean failure; unboxing a failed
 * result into a primitive throws NullPointerException.
 */
public class SafeJsonUtils {

    /**
     * Attempts to retrieve a {@link JsonObject} from the provided {@link JsonObject} { key }. If retrieval fails, null is returned.
     * @param json The {@link JsonObject} to retrieve the specified {@link JsonObject} value from
     * @param key The key which the {@link JsonObject} to retrieve is identified by (must be present in the provided {@link JsonObject} argument)
     * @return The specified {@link JsonObject} value, null if retrieval failure
     */
    public static JsonObject getAsObjectSafe(JsonObject json, String key) {
        // has() is true for a key set to JSON null, but that value is JsonNull, so isJsonObject
        // fails and null is returned.
        return (json != null) && json.has(key) && json.get(key).isJsonObject() ? json.getAsJsonObject(key) : null;
    }

    /**
     * Attempts to retrieve a {@link JsonObject} from the provided {@link JsonElement}. If retrieval fails, null is returned.
     * @param jsonElement The {@link JsonElement} to retrieve the {@link JsonObject} from
     * @return The specified {@link JsonObject} value, null if retrieval failure
     */
    public static JsonObject getAsObjectSafe(JsonElement jsonElement) {
        // A JsonNull element is not Java null; it fails the type check and yields null.
        return (jsonElement != null) && jsonElement.isJsonObject() ? jsonElement.getAsJsonObject() : null;
    }

    /**
     * Attempts to retrieve a {@link JsonArray} from the provided {@link JsonObject} { key }. If retrieval fails, null is returned.
     * @param json The {@link JsonObject} to retrieve the specified {@link JsonArray} value from
     * @param key The key which the {@link JsonArray} to retrieve is identified by (must be present in the provided {@link JsonObject} argument)
     * @return The specified {@link JsonArray} value, null if retrieval failure
     */
    public static JsonArray getAsArraySafe(JsonObject json, String key) {
        // Only a JSON array passes; an object, a primitive or a JsonNull value gives null.
        return (json != null) && json.has(key) && json.get(key).isJsonArray() ? json.getAsJsonArray(key) : null;
    }

    /**
     * Attempts to retrieve a {@link JsonArray} from the provided {@link JsonElement}. If retrieval fails, null is returned.
     * @param jsonElement The {@link JsonElement} to retrieve the {@link JsonArray} from
     * @return The specified {@link JsonArray} value, null if retrieval failure
     */
    public static JsonArray getAsArraySafe(JsonElement jsonElement) {
        return (jsonElement != null) && jsonElement.isJsonArray() ? jsonElement.getAsJsonArray() : null;
    }

    /**
     * Attempts to retrieve a {@link JsonArray} element from the provided {@link JsonArray} { key }. If retrieval fails, null is returned.
     * @param json The {@link JsonObject} to retrieve the specified {@link JsonArray} element from
     * @param key The key which the {@link JsonArray} to retrieve is identified by (must be present in the provided {@link JsonObject} argument)
     * @param index The index of the element to retrieve
     * @return The specified {@link JsonArray} value, null if retrieval failure
     */
    public static JsonElement getArrayElementSafe(JsonObject json, String key, int index) {
        // index must be non-negative, since only the upper bound is checked. An element holding
        // JSON null is JsonNull, so it passes the != null check and is returned.
        return (json != null) && json.has(key) && getAsArraySafe(json, key) != null && getAsArraySafe(json, key).size() > index && getAsArraySafe(json, key).get(index) != null ? getAsArraySafe(json, key).get(index) : null;
    }

    /**
     * Attempts to retrieve a {@link JsonArray} element from the provided {@link JsonElement}. If retrieval fails, null is returned.
     * @param jsonElement The {@link JsonElement} to retrieve the {@link JsonArray} from
     * @param index The index of the element to retrieve
     * @return The specified {@link JsonArray} value, null if retrieval failure
     */
    public static JsonElement getArrayElementSafe(JsonElement jsonElement, int index) {
        // Same rules as the keyed form: a non-negative index is expected, and JSON null elements
        // come back as JsonNull.
        return (jsonElement != null) && getAsArraySafe(jsonElement) != null && getAsArraySafe(jsonElement).size() > index && getAsArraySafe(jsonElement).get(index) != null ? getAsArraySafe(jsonElement).get(index) : null;
    }

    /**
     * Attempts to retrieve a {@link Boolean} from the provided {@link JsonObject} { key }. If retrieval fails, null is returned.
     * @param json The {@link JsonObject} to retrieve the specified {@link Boolean} value from
     * @param key The key which the {@link Boolean} to retrieve is identified by (must be present in the provided {@link JsonObject} argument)
     * @return The specified {@link Boolean} value, null if retrieval failure
     */
    public static Boolean getAsBooleanSafe(JsonObject json, String key) {
        // Only a real JSON boolean passes; the string "true" gives null rather than a parsed
        // value.
        return (json != null) && json.has(key) && json.get(key).isJsonPrimitive() && json.get(key).getAsJsonPrimitive().isBoolean() ? json.getAsJsonPrimitive(key).getAsBoolean() : null;
    }

    /**
     * Attempts to retrieve a {@link Boolean} from the provided {@link JsonElement}. If retrieval fails, null is returned.
     * @param jsonElement The {@link JsonElement} to retrieve the {@link Boolean} from
     * @return The specified {@link Boolean} value, null if retrieval failure
     */
    public static Boolean getAsBooleanSafe(JsonElement jsonElement) {
        // Same rule as the keyed form: strings and numbers give null.
        return (jsonElement != null) && jsonElement.isJsonPrimitive() && jsonElement.getAsJsonPrimitive().isBoolean() ? jsonElement.getAsJsonPrimitive().getAsBoolean() : null;
    }

    /**
     * Attempts to retrieve a {@link Double} from the provided {@link JsonObject} { key }. If retrieval fails, null is returned.
     * @param json The {@link JsonObject} to retrieve the specified {@link Double} value from
     * @param key The key which the {@link Double} to retrieve is identified by (must be present in the provided {@link JsonObject} argument)
     * @return The specified {@link Double} value, null if retrieval failure
     */
    public static Double getAsDoubleSafe(JsonObject json, String key) {
        // isNumber rejects numeric strings such as "1.5", so they give null even though Gson could
        // parse them.
        return (json != null) && json.has(key) && json.get(key).isJsonPrimitive() && json.get(key).getAsJsonPrimitive().isNumber() ? json.getAsJsonPrimitive(key).getAsDouble() : null;
    }

    /**
     * Attempts to retrieve a {@link Double} from the provided {@link JsonElement}. If retrieval fails, null is returned.
     * @param jsonElement The {@link JsonElement} to retrieve the {@link Double} from
     * @return The specified {@link Double} value, null if retrieval failure
     */
    public static Double getAsDoubleSafe(JsonElement jsonElement) {
        // Numeric strings give null here too.
        return (jsonElement != null) && jsonElement.isJsonPrimitive() && jsonElement.getAsJsonPrimitive().isNumber() ? jsonElement.getAsJsonPrimitive().getAsDouble() : null;
    }

    /**
     * Attempts to retrieve a {@link Float} from the provided {@link JsonObject} { key }. If retrieval fails, null is returned.
     * @param json The {@link JsonObject} to retrieve the specified {@link Float} value from
     * @param key The key which the {@link Float} to retrieve is identified by (must be present in the provided {@link JsonObject} argument)
     * @return The specified {@link Float} value, null if retrieval failure
     */
    public static Float getAsFloatSafe(JsonObject json, String key) {
        // Narrowed to float: values beyond float range become infinite and long decimals lose
        // precision.
        return (json != null) && json.has(key) && json.get(key).isJsonPrimitive() && json.get(key).getAsJsonPrimitive().isNumber() ? json.getAsJsonPrimitive(key).getAsFloat() : null;
    }

    /**
     * Attempts to retrieve a {@link Float} from the provided {@link JsonElement}. If retrieval fails, null is returned.
     * @param jsonElement The {@link JsonElement} to retrieve the {@link Float} from
     * @return The specified {@link Float} value, null if retrieval failure
     */
    public static Float getAsFloatSafe(JsonElement jsonElement) {
        return (jsonElement != null) && jsonElement.isJsonPrimitive() && jsonElement.getAsJsonPrimitive().isNumber() ? jsonElement.getAsJsonPrimitive().getAsFloat() : null;
    }

    /**
     * Attempts to retrieve a {@link Integer} from the provided {@link JsonObject} { key }. If retrieval fails, null is returned.
     * @param json The {@link JsonObject} to retrieve the specified {@link Integer} value from
     * @param key The key which the {@link Integer} to retrieve is identified by (must be present in the provided {@link JsonObject} argument)
     * @return The specified {@link Integer} value, null if retrieval failure
     */
    public static Integer getAsIntSafe(JsonObject json, String key) {
        // Any JSON number passes, including fractional ones, so 2.7 comes back as its int
        // conversion rather than null.
        return (json != null) && json.has(key) && json.get(key).isJsonPrimitive() && json.get(key).getAsJsonPrimitive().isNumber() ? json.getAsJsonPrimitive(key).getAsInt() : null;
    }

    /**
     * Attempts to retrieve a {@link Integer} from the provided {@link JsonElement}. If retrieval fails, null is returned.
     * @param jsonElement The {@link JsonElement} to retrieve the {@link Integer} from
     * @return The specified {@link Integer} value, null if retrieval failure
     */
    public static Integer getAsIntSafe(JsonElement jsonElement) {
        // Same conversion as the keyed form; a fractional number is not rejected.
        return (jsonElement != null) && jsonElement.isJsonPrimitive() && jsonElement.getAsJsonPrimitive().isNumber() ? jsonElement.getAsJsonPrimitive().getAsInt() : null;
    }

    /**
     * Attempts to retrieve a {@link String} from the provided {@link JsonObject} { key }. If retrieval fails, null is returned.
     * @param json The {@link JsonObject} to retrieve the specified {@link String} value from
     * @param key The key which the {@link String} to retrieve is identified by (must be present in the provided {@link JsonObject} argument)
     * @return The specified {@link String} value, null if retrieval failure
     */
    public static String getAsStringSafe(JsonObject json, String key) {
        // Only JSON strings pass; numbers and booleans give null instead of their text.
        return (json != null) && json.has(key) && json.get(key).isJsonPrimitive() && json.get(key).getAsJsonPrimitive().isString() ? json.getAsJsonPrimitive(key).getAsString() : null;
    }

    /**
     * Attempts to retrieve a {@link String} from the provided {@link JsonElement}. If retrieval fails, null is returned.
     * @param jsonElement The {@link JsonElement} to retrieve the {@link String} from
     * @return The specified {@link String} value, null if retrieval failure
     */
    public static String getAsStringSafe(JsonElement jsonElement) {
        // As above, a number or boolean primitive yields null, not its string form.
        return (jsonElement != null) && jsonElement.isJsonPrimitive() && jsonElement.getAsJsonPrimitive().isString() ? jsonElement.getAsJsonPrimitive().getAsString() : null;
    }

}
