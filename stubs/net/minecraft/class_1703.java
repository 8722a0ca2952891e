// Stand-in for Minecraft 1.21.1's AbstractContainerMenu (class_1703): container slots, then the player's 36 inventory slots.
package net.minecraft;

public abstract class class_1703 {
    public final class_2371<class_1735> field_7761 = class_2371.method_10211();
    protected int from;
    protected int split;

    protected class_1735 method_7621(class_1735 slot) {
        field_7761.add(slot);
        return slot;
    }

    protected void addInventorySlots(class_1661 inventory) {
        split = field_7761.size();
        for (int i = 0; i < 36; i++) method_7621(new class_1735(inventory, i));
    }

    public void method_7609(class_1263 container) {
    }

    public void method_7593(int slotId, int button, class_1713 clickType, class_1657 player) {
        if (slotId >= 0 && slotId < field_7761.size()) {
            class_1735 slot = field_7761.get(slotId);
            if (clickType == class_1713.field_7794) {
                quickMove(player, slotId);
            } else {
                int count = slot.method_7677().method_7947();
                class_1799 taken = slot.method_7671(button == 1 ? (count + 1) / 2 : count);
                if (!taken.method_7960()) {
                    slot.method_7667(player, taken);
                    // Taken items go straight into the inventory here; Minecraft puts them on the
                    // cursor as the carried stack.
                    player.method_31548().method_7394(taken);
                }
            }
        }
    }

    /** Container slot to the player's inventory, inventory slot into the container slots from..split-1. */
    protected void quickMove(class_1657 player, int index) {
        class_1735 slot = field_7761.get(index);
        class_1799 stack = slot.method_7677();
        boolean moved = index < split ? player.method_31548().method_7394(stack)
                : class_1263.insert(field_7761.get(from).field_7871, split - from, stack);
        if (moved) slot.method_7668();
    }

    public void method_7595(class_1657 player) {
    }
}
