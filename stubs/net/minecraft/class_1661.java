// Stand-in for Minecraft 1.21.1's Inventory (class_1661): 36 slots, slot 0 is the main hand.
package net.minecraft;

public class class_1661 implements class_1263 {
    public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037);

    @Override
    public int method_5439() { return field_7547.size(); }

    @Override
    public class_1799 method_5438(int slot) { return field_7547.get(slot); }

    @Override
    public void method_5447(int slot, class_1799 stack) { field_7547.set(slot, stack); }

    public boolean method_7394(class_1799 stack) { return class_1263.insert(this, field_7547.size(), stack); }
}
