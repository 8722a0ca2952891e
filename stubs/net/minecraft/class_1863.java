// Stand-in for Minecraft 1.21.1's RecipeManager (class_1863): a few shapeless crafting recipes kept as data.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class class_1863 {
    // result, count, ingredients
    private static final String[] RECIPES = {
        "oak_planks 4 oak_log",
        "stick 4 oak_planks oak_planks",
        "crafting_table 1 oak_planks oak_planks oak_planks oak_planks"};
    /**
     * Only these three recipes exist, all shapeless; Minecraft loads recipes from data packs and
     * makes sticks and crafting tables with shaped recipes.
     */
    private final List<class_8786<class_1867>> recipes = new ArrayList<>();

    public class_1863() {
        for (String line : RECIPES) {
            String[] p = line.split(" ");
            List<class_1792> ingredients = new ArrayList<>();
            for (int i = 2; i < p.length; i++) ingredients.add(item(p[i]));
            class_1799 result = new class_1799(item(p[0]), Integer.parseInt(p[1]));
            recipes.add(new class_8786<>(class_2960.method_60655("minecraft", p[0]), new class_1867(result, ingredients)));
        }
    }

    private static class_1792 item(String path) {
        return class_7923.field_41178.method_10223(class_2960.method_60655("minecraft", path));
    }

    public Optional<class_8786<class_1867>> method_8132(class_3956<?> type, class_9695 input, class_1937 level) {
        return type != class_3956.field_17545 || !(input instanceof class_9694 grid) ? Optional.empty()
                : recipes.stream().filter(r -> r.comp_1933().method_8115(grid, level)).findFirst();
    }
}
