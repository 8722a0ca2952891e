// Stand-in for Minecraft 1.21.1's CraftingInput (class_9694): the stacks of a crafting grid.
package net.minecraft;

import java.util.List;

public class class_9694 implements class_9695 {
    private final List<class_1799> items;

    private class_9694(List<class_1799> items) { this.items = items; }

    public static class_9694 method_59986(int width, int height, List<class_1799> items) { return new class_9694(List.copyOf(items)); }

    public class_1799 method_59984(int index) { return items.get(index); }

    public int method_59983() { return items.size(); }
}
