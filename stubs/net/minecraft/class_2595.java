// Stand-in for Minecraft 1.21.1's ChestBlockEntity (class_2595): 27 slots.
package net.minecraft;

public class class_2595 extends class_2586 implements class_1263 {
    private final class_2371<class_1799> items = class_2371.method_10213(27, class_1799.field_8037);

    public class_2595(class_2338 pos) { super(pos); }

    @Override
    public int method_5439() { return items.size(); }

    @Override
    public class_1799 method_5438(int slot) { return items.get(slot); }

    /**
     * Stores the stack as given; the real chest also marks itself changed.
     */
    @Override
    public void method_5447(int slot, class_1799 stack) { items.set(slot, stack); }
}
