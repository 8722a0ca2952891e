// Stand-in for Minecraft 1.21.1's CraftingContainer (class_8566).
package net.minecraft;

public interface class_8566 extends class_1263 {
    int method_17398();

    int method_17397();
}
