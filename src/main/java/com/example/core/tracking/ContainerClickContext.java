/*
 * Holds at most one click context per thread: push replaces any value already set, peek returns it
 * or null, and pop removes it, as MenuClickContextMixin does around each click.
 */
package com.example.core.tracking;

import net.minecraft.class_1657;
import net.minecraft.class_1713;

public final class ContainerClickContext {
    private ContainerClickContext() {}

    public record Context(class_1657 player, int slotId, int button, class_1713 clickType) {}

    private static final ThreadLocal<Context> CURRENT = new ThreadLocal<>();

    public static void push(class_1657 player, int slotId, int button, class_1713 clickType) {
        CURRENT.set(new Context(player, slotId, button, clickType));
    }

    public static Context peek() {
        return CURRENT.get();
    }

    public static void pop() {
        CURRENT.remove();
    }
}
