// Stand-in for Minecraft 1.21.1's RecipeHolder (class_8786).
package net.minecraft;

public record class_8786<T extends class_1860<?>>(class_2960 comp_1932, T comp_1933) {
}
