// Stand-in for Minecraft 1.21.1's ShapelessRecipe (class_1867): a result from a bag of ingredients.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1867 implements class_1860<class_9694> {
    private final class_1799 result;
    private final List<class_1792> ingredients;

    public class_1867(class_1799 result, List<class_1792> ingredients) {
        this.result = result;
        this.ingredients = ingredients;
    }

    public boolean method_8115(class_9694 input, class_1937 level) {
        List<class_1792> missing = new ArrayList<>(ingredients);
        for (int i = 0; i < input.method_59983(); i++) {
            class_1799 stack = input.method_59984(i);
            // Each ingredient is one exact item here; Minecraft ingredients can accept several
            // items or a tag.
            if (!stack.method_7960() && !missing.remove(stack.method_7909())) return false;
        }
        return missing.isEmpty();
    }

    public class_1799 method_8116(class_9694 input, class_7225.class_7874 registries) { return result.method_7972(); }
}
