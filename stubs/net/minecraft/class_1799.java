// Stand-in for Minecraft 1.21.1's ItemStack (class_1799): an item and a count.
package net.minecraft;

public final class class_1799 {
    private static final class_1792 AIR = class_7923.field_41178.method_10223(class_2960.method_60655("minecraft", "air"));
    public static final class_1799 field_8037 = new class_1799(AIR, 0);
    private final class_1792 item;
    private int count;

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public class_1792 method_7909() { return method_7960() ? AIR : item; }

    public int method_7947() { return count; }

    /**
     * Always 0 here; Minecraft reads the stack's damage.
     */
    public int method_7919() { return 0; }

    public boolean method_7960() { return count <= 0 || item == AIR; }

    public void method_7939(int count) {
        if (this != field_8037) this.count = count;
    }

    public void method_7933(int n) { method_7939(count + n); }

    public void method_7934(int n) { method_7939(count - n); }

    public class_1799 method_7972() { return method_7960() ? field_8037 : new class_1799(item, count); }

    public class_1799 method_7971(int n) {
        int taken = method_7960() ? 0 : Math.min(n, count);
        class_1799 part = taken > 0 ? new class_1799(item, taken) : field_8037;
        method_7934(taken);
        return part;
    }

    public class_2520 method_57375(class_7225.class_7874 registries) {
        class_2487 tag = new class_2487();
        // An empty stack gives an empty tag here, whereas Minecraft's save throws on it.
        if (!method_7960()) {
            tag.method_10569("count", count);
            tag.method_10582("id", class_7923.field_41178.method_10221(item).toString());
        }
        return tag;
    }
}
