// Stand-in for Minecraft 1.21.1's CompoundTag (class_2487): named values printed as SNBT.
package net.minecraft;

import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

public class class_2487 implements class_2520 {
    private final Map<String, Object> values = new TreeMap<>();

    public void method_10569(String key, int value) { values.put(key, value); }

    public void method_10582(String key, String value) { values.put(key, value); }

    @Override
    public String toString() {
        StringJoiner out = new StringJoiner(",", "{", "}");
        // Keys are never quoted and strings always take double quotes, unlike Minecraft's SNBT.
        values.forEach((k, v) -> out.add(k + ":" + (v instanceof String s ? "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"" : v)));
        return out.toString();
    }
}
