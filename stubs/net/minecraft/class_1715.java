// Stand-in for Minecraft 1.21.1's TransientCraftingContainer (class_1715): a crafting grid that tells its menu of changes.
package net.minecraft;

public class class_1715 extends class_1277 implements class_8566 {
    private final class_1703 menu;
    private final int width;
    private final int height;

    public class_1715(class_1703 menu, int width, int height) {
        super(width * height);
        this.menu = menu;
        this.width = width;
        this.height = height;
    }

    @Override
    public int method_17398() { return width; }

    @Override
    public int method_17397() { return height; }

    @Override
    public void method_5431() { menu.method_7609(this); }
}
