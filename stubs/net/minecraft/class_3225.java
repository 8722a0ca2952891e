// Stand-in for Minecraft 1.21.1's ServerPlayerGameMode (class_3225): breaking blocks.
package net.minecraft;

public class class_3225 {
    protected class_3218 field_14007;
    protected class_3222 field_14008;

    public class_3225(class_3222 player) {
        field_14008 = player;
        field_14007 = player.method_51469();
    }

    public boolean method_14266(class_2338 pos) {
        if (field_14007.method_8320(pos).method_26215()) return false;
        // No drops or game-mode checks here, unlike the real method.
        field_14007.method_8652(pos, class_2246.field_10124.method_9564(), 3);
        return true;
    }
}
