// Stand-in for Mojang DataFixerUpper's DynamicOps: here every format converts through Gson's JsonElement.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface DynamicOps<T> {
    T fromJson(JsonElement json);

    JsonElement toJson(T value);
}
