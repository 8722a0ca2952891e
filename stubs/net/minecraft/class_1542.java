// Stand-in for Minecraft 1.21.1's ItemEntity (class_1542): a stack lying in the level.
package net.minecraft;

public class class_1542 extends class_1297 {
    private final class_1799 stack;

    public class_1542(class_1937 level, double x, double y, double z, class_1799 stack) {
        super(level);
        method_5814(x, y, z);
        this.stack = stack;
    }

    public class_1799 method_6983() { return stack; }

    public void method_5694(class_1657 player) {
        int count = stack.method_7947();
        // No pickup delay or owner check here, unlike Minecraft's ItemEntity.
        if (!method_31481() && player.method_31548().method_7394(stack) && stack.method_7960()) {
            method_31472();
            stack.method_7939(count);
        }
    }
}
