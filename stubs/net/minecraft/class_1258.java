// Stand-in for Minecraft 1.21.1's CompoundContainer (class_1258): two containers seen as one (double chest).
package net.minecraft;

public class class_1258 implements class_1263 {
    private final class_1263 field_5769;
    private final class_1263 field_5771;

    public class_1258(class_1263 container1, class_1263 container2) {
        field_5769 = container1;
        field_5771 = container2;
    }

    @Override
    public int method_5439() { return field_5769.method_5439() + field_5771.method_5439(); }

    @Override
    public class_1799 method_5438(int slot) {
        int n = field_5769.method_5439();
        return slot < n ? field_5769.method_5438(slot) : field_5771.method_5438(slot - n);
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        int n = field_5769.method_5439();
        if (slot < n) field_5769.method_5447(slot, stack);
        else field_5771.method_5447(slot - n, stack);
    }

    @Override
    public void method_5431() {
        field_5769.method_5431();
        field_5771.method_5431();
    }
}
