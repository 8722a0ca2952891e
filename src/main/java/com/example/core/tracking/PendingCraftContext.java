/*
 * Keeps a per-thread last-in-first-out stack of Pending records, so a record pushed before a craft
 * can be read by peek and taken back by pop on the same thread.
 */
package com.example.core.tracking;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_3222;

public final class PendingCraftContext {
    private PendingCraftContext() {}

    public static final class Pending {
        public final class_3222 player;
        public final String mode;
        public final class_1799 output;
        /**
         * beforeCounts stays null until assigned; recipeId and dimension default to unknown, and
         * tablePos defaults to null.
         */
        public Map<String, Integer> beforeCounts;
        public String recipeId = "unknown";
        public String dimension = "unknown";
        public String tablePos = null;

        public Pending(class_3222 player, String mode, class_1799 output) {
            this.player = player;
            this.mode = mode;
            this.output = output;
        }
    }

    private static final ThreadLocal<Deque<Pending>> STACK = ThreadLocal.withInitial(ArrayDeque::new);

    public static void push(Pending p) { STACK.get().push(p); }
    public static Pending peek() { return STACK.get().peek(); }
    /**
     * Uses poll rather than pop, so an empty stack yields null instead of throwing; peek likewise
     * yields null when the stack is empty.
     */
    public static Pending pop() { return STACK.get().poll(); }
}
