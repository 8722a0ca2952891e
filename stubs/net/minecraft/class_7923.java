// Stand-in for Minecraft 1.21.1's BuiltInRegistries (class_7923): blocks and items by id.
package net.minecraft;

public final class class_7923 {
    public static final class_7922<class_2248> field_41175 = new class_2348<>("air", class_2248::new);
    public static final class_7922<class_1792> field_41178 = new class_2348<>("air", class_1792::new);

    private class_7923() {
    }
}
