// Stand-in for Minecraft 1.21.1's Property (class_2769): a named block state property, one per name.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_2769<T extends Comparable<T>> {
    private static final Map<String, class_2769<String>> BY_NAME = new ConcurrentHashMap<>();
    private final String name;

    private class_2769(String name) { this.name = name; }

    public static class_2769<String> named(String name) { return BY_NAME.computeIfAbsent(name, class_2769::new); }

    public String method_11899() { return name; }
}
