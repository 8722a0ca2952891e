// Stand-in for Minecraft 1.21.1's Block (class_2248): interns its states and numbers them.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2248 {
    private static int nextStateId;
    private final Map<Map<class_2769<?>, Comparable<?>>, class_2680> states = new HashMap<>();
    private final class_2680 defaultState = state(Map.of());

    public static int method_9507(class_2680 state) { return state == null ? 0 : state.id; }

    public class_2680 method_9564() { return defaultState; }

    public class_2680 state(Map<class_2769<?>, Comparable<?>> properties) {
        synchronized (class_2248.class) {
            // States are made on first request; Minecraft builds all of a block's states up front.
            return states.computeIfAbsent(Map.copyOf(properties), p -> new class_2680(this, p, nextStateId++));
        }
    }
}
