// Stand-in for Minecraft 1.21.1's ServerPlayer (class_3222).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_3222 extends class_1657 {
    public final class_3225 field_13974;
    public class_3244 field_13987;

    public class_3222(class_3218 level, GameProfile profile) {
        super(level, profile);
        field_13974 = new class_3225(this);
    }

    public class_3218 method_51469() { return (class_3218) method_37908(); }

    public void method_5773() {
        class_243 pos = method_19538();
        class_2338 below = class_2338.method_49637(pos.field_1352, pos.field_1351 - 1.0E-6, pos.field_1350);
        onGround = !method_51469().method_8320(below).method_26215();
    }

    public void method_14235(class_1703 menu) {
    }

    public void openMenu(class_1703 menu) {
        closeContainer();
        field_7512 = menu;
        method_14235(menu);
    }

    public void closeContainer() {
        if (field_7512 != null) {
            field_7512.method_7595(this);
            // The real player falls back to its inventory menu here, never to null.
            field_7512 = null;
        }
    }
}
