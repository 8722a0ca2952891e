// Stand-in for Minecraft 1.21.1's Blocks (class_2246): the blocks the game code names.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = get("air");
    public static final class_2248 field_10343 = get("cobweb");
    public static final class_2248 field_10034 = get("chest");
    public static final class_2248 field_9980 = get("crafting_table");

    private class_2246() {
    }

    private static class_2248 get(String path) {
        return class_7923.field_41175.method_10223(class_2960.method_60655("minecraft", path));
    }
}
