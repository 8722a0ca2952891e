// Stand-in for Minecraft 1.21.1's ClickType (class_1713).
package net.minecraft;

public enum class_1713 {
    field_7790("PICKUP"), field_7794("QUICK_MOVE");

    private final String name;

    class_1713(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
