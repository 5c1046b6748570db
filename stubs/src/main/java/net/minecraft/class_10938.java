// Stand-in for Minecraft's HashedStack (intermediary class_10938): what a container click tells the server a slot now
// holds (item id, count and a hash of the components).
package net.minecraft;

import java.util.function.ToIntFunction;

public record class_10938(String item, int count, int componentsHash) {
    /** create(stack, hashGenerator) */
    public static class_10938 method_68853(class_1799 stack, ToIntFunction<Object> hashGenerator) {
        if (stack.method_7960()) return new class_10938("minecraft:air", 0, 0);
        int hash = 0;
        for (class_9331<?> type : new class_9331<?>[]{class_9334.field_49631, class_9334.field_49632, class_9334.field_49637,
                class_9334.field_49641, class_9334.field_49644}) {
            Object value = stack.method_58694(type);
            if (value != null) hash = 31 * hash + hashGenerator.applyAsInt(value);
        }
        return new class_10938(stack.method_7909().toString(), stack.method_7947(), hash);
    }
}
