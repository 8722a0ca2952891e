// Stand-in for Minecraft 1.21.1's Slot (class_1735): one slot of a container in a menu.
package net.minecraft;

public class class_1735 {
    public final class_1263 field_7871;
    private final int slot;

    /**
     * Unlike Minecraft's Slot, takes no screen x and y.
     */
    public class_1735(class_1263 container, int slot) {
        field_7871 = container;
        this.slot = slot;
    }

    public class_1799 method_7677() { return field_7871.method_5438(slot); }

    public boolean method_7681() { return !method_7677().method_7960(); }

    public void method_7673(class_1799 stack) {
        field_7871.method_5447(slot, stack);
        method_7668();
    }

    public void method_7668() { field_7871.method_5431(); }

    public class_1799 method_7671(int amount) { return field_7871.method_5434(slot, amount); }

    public void method_7678(class_1799 stack, int amount) {
    }

    public void method_7667(class_1657 player, class_1799 stack) { method_7668(); }
}
