// Stand-in for Minecraft 1.21.1's Container (class_1263).
package net.minecraft;

public interface class_1263 {
    int method_5439();

    class_1799 method_5438(int slot);

    void method_5447(int slot, class_1799 stack);

    default void method_5431() {
    }

    default class_1799 method_5434(int slot, int amount) {
        class_1799 taken = method_5438(slot).method_7971(amount);
        if (!taken.method_7960()) method_5431();
        return taken;
    }

    /** Moves what fits of stack into slots 0..slots-1 (same item first, then empty slots, 64 a slot). */
    static boolean insert(class_1263 target, int slots, class_1799 stack) {
        int before = stack.method_7947();
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < slots && !stack.method_7960(); i++) {
                class_1799 there = target.method_5438(i);
                if (pass == 0 && !there.method_7960() && there.method_7909() == stack.method_7909()) {
                    // Every slot is capped at 64 here whatever the item, unlike Minecraft, where
                    // items such as ender pearls stack lower.
                    int n = Math.max(0, Math.min(stack.method_7947(), 64 - there.method_7947()));
                    there.method_7933(n);
                    stack.method_7934(n);
                } else if (pass == 1 && there.method_7960()) {
                    target.method_5447(i, stack.method_7971(64));
                }
            }
        }
        boolean moved = stack.method_7947() < before;
        if (moved) target.method_5431();
        return moved;
    }
}
