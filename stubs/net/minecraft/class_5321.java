// Stand-in for Minecraft 1.21.1's ResourceKey (class_5321): interned (registry, id) pairs.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class class_5321<T> {
    private static final Map<String, class_5321<?>> VALUES = new ConcurrentHashMap<>();
    private static final class_2960 ROOT = class_2960.method_60655("minecraft", "root");
    private final class_2960 registryName;
    private final class_2960 location;

    private class_5321(class_2960 registryName, class_2960 location) {
        this.registryName = registryName;
        this.location = location;
    }

    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 id) {
        return create(registry.location, id);
    }

    public static <T> class_5321<class_2378<T>> method_29180(class_2960 id) {
        return create(ROOT, id);
    }

    @SuppressWarnings("unchecked")
    private static <T> class_5321<T> create(class_2960 registryName, class_2960 location) {
        // Interns by the joined text, where Minecraft keys by a record of both ids; equal pairs
        // still share one key.
        return (class_5321<T>) VALUES.computeIfAbsent(registryName + " / " + location, k -> new class_5321<>(registryName, location));
    }

    public class_2960 method_29177() { return location; }

    @Override
    public String toString() { return "ResourceKey[" + registryName + " / " + location + "]"; }
}
