// Stand-in for Minecraft 1.21.1's SimpleContainer (class_1277).
package net.minecraft;

public class class_1277 implements class_1263 {
    private final class_2371<class_1799> items;

    public class_1277(int size) { items = class_2371.method_10213(size, class_1799.field_8037); }

    @Override
    public int method_5439() { return items.size(); }

    @Override
    public class_1799 method_5438(int slot) { return items.get(slot); }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        items.set(slot, stack);
        // setChanged does nothing here; Minecraft's SimpleContainer notifies its listeners.
        method_5431();
    }
}
