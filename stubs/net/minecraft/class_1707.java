// Stand-in for Minecraft 1.21.1's ChestMenu (class_1707).
package net.minecraft;

public class class_1707 extends class_1703 {
    /**
     * Unlike Minecraft, no menu id or row count.
     */
    public class_1707(class_1661 inventory, class_1263 container) {
        for (int i = 0; i < container.method_5439(); i++) method_7621(new class_1735(container, i));
        addInventorySlots(inventory);
    }
}
