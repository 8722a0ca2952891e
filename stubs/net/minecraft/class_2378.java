// Stand-in for Minecraft 1.21.1's Registry (class_2378).
package net.minecraft;

public interface class_2378<T> {
    class_2960 method_10221(T value);

    T method_10223(class_2960 id);
}
