// Stand-in for Minecraft 1.21.1's Player (class_1657).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661();
    private final class_1656 abilities = new class_1656();
    private final class_1702 foodData = new class_1702();
    public class_1703 field_7512;

    protected class_1657(class_1937 level, GameProfile profile) {
        super(level);
        this.profile = profile;
        uuid = profile.getId();
    }

    public GameProfile method_7334() { return profile; }

    public class_2561 method_5477() { return class_2561.method_43470(profile.getName()); }

    public class_1661 method_31548() { return inventory; }

    public class_1656 method_31549() { return abilities; }

    public class_1702 method_7344() { return foodData; }

    @Override
    public class_1799 method_6118(class_1304 slot) {
        // Main hand is fixed at slot 0, other slots empty; Minecraft uses the selected hotbar slot
        // and worn items.
        return slot == class_1304.MAINHAND ? inventory.method_5438(0) : class_1799.field_8037;
    }
}
