// Stand-in for Minecraft 1.21.1's CraftingMenu (class_1714): result slot 0, grid slots 1-9, then the player's inventory.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1714 extends class_1703 {
    private final class_3914 field_7799;
    private final class_1715 craftSlots = new class_1715(this, 3, 3);
    private final class_1277 resultSlots = new class_1277(1);

    public class_1714(class_1661 inventory, class_3914 access) {
        field_7799 = access;
        method_7621(new class_1734(craftSlots, resultSlots, 0));
        for (int i = 0; i < 9; i++) method_7621(new class_1735(craftSlots, i));
        addInventorySlots(inventory);
        from = 1;
    }

    @Override
    public void method_7609(class_1263 container) {
        List<class_1799> items = new ArrayList<>();
        for (int i = 0; i < 9; i++) items.add(craftSlots.method_5438(i));
        class_9694 input = class_9694.method_59986(3, 3, items);
        resultSlots.method_5447(0, field_7799.method_17395((level, pos) -> level.method_8433()
                .method_8132(class_3956.field_17545, input, level)
                .map(recipe -> recipe.comp_1933().method_8116(input, level.method_30349()))
                .orElse(class_1799.field_8037)).orElse(class_1799.field_8037));
    }

    @Override
    protected void quickMove(class_1657 player, int index) {
        if (index != 0) {
            super.quickMove(player, index);
            return;
        }
        class_1735 slot = field_7761.get(0);
        while (slot.method_7681()) {
            class_1799 result = slot.method_7677();
            class_1799 crafted = result.method_7972();
            if (!player.method_31548().method_7394(result)) break;
            slot.method_7678(crafted, crafted.method_7947() - result.method_7947());
            slot.method_7667(player, crafted);
        }
    }

    @Override
    public void method_7595(class_1657 player) {
        super.method_7595(player);
        // Items the inventory cannot take are not dropped here, unlike Minecraft, which drops them
        // at the player.
        for (int i = 0; i < 9; i++) player.method_31548().method_7394(craftSlots.method_5434(i, 64));
    }
}
