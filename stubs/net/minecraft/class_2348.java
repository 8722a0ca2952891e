// Stand-in for Minecraft 1.21.1's DefaultedMappedRegistry (class_2348): an entry is made on the first use of its id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class class_2348<T> implements class_7922<T> {
    private final Map<class_2960, T> byId = new HashMap<>();
    private final Map<T, class_2960> ids = new HashMap<>();
    private final Supplier<T> factory;

    public class_2348(String defaultId, Supplier<T> factory) {
        this.factory = factory;
        method_10223(class_2960.method_60655("minecraft", defaultId));
    }

    @Override
    public synchronized T method_10223(class_2960 id) {
        // Unknown ids create a new entry here; Minecraft's registry returns its default value for
        // them.
        return byId.computeIfAbsent(id, key -> {
            T value = factory.get();
            ids.put(value, key);
            return value;
        });
    }

    @Override
    public synchronized class_2960 method_10221(T value) { return ids.get(value); }
}
