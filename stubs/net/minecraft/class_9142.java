// Stand-in for Minecraft 1.21.1's StreamEncoder (class_9142).
package net.minecraft;

public interface class_9142<O, T> {
    void encode(O buffer, T value);
}
