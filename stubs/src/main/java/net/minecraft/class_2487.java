// Stand-in for Minecraft's CompoundTag (intermediary class_2487): named NBT values, printed with sorted keys.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class class_2487 implements class_2520 {
    private static final Pattern SIMPLE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");
    private final Map<String, class_2520> tags = new LinkedHashMap<>();

    public class_2520 put(String key, class_2520 tag) {
        return tags.put(key, tag);
    }

    public class_2520 get(String key) {
        return tags.get(key);
    }

    public Set<String> keySet() {
        return tags.keySet();
    }

    @Override
    public void write(StringBuilder sb, String indent, int depth) {
        if (tags.isEmpty()) {
            sb.append("{}");
            return;
        }
        List<String> keys = new ArrayList<>(tags.keySet());
        Collections.sort(keys);
        sb.append('{');
        for (int i = 0; i < keys.size(); i++) {
            if (i > 0) sb.append(',');
            if (!indent.isEmpty()) sb.append('\n').append(indent.repeat(depth + 1));
            String key = keys.get(i);
            sb.append(SIMPLE_KEY.matcher(key).matches() ? key : class_2519.quote(key)).append(indent.isEmpty() ? ":" : ": ");
            tags.get(key).write(sb, indent, depth + 1);
        }
        if (!indent.isEmpty()) sb.append('\n').append(indent.repeat(depth));
        sb.append('}');
    }

    @Override
    public String toString() {
        return class_2520.snbt(this, "");
    }
}
