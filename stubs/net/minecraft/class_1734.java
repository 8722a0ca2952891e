// Stand-in for Minecraft 1.21.1's ResultSlot (class_1734): taking the result uses up one of each grid item.
package net.minecraft;

public class class_1734 extends class_1735 {
    private final class_8566 field_7870;

    public class_1734(class_8566 craftSlots, class_1263 result, int slot) {
        super(result, slot);
        field_7870 = craftSlots;
    }

    /** The result is always taken whole. */
    @Override
    public class_1799 method_7671(int amount) { return super.method_7671(method_7677().method_7947()); }

    @Override
    public void method_7678(class_1799 stack, int amount) {
    }

    @Override
    public void method_7667(class_1657 player, class_1799 stack) {
        for (int i = 0; i < field_7870.method_5439(); i++) {
            if (!field_7870.method_5438(i).method_7960()) field_7870.method_5434(i, 1);
        }
    }
}
