// Stand-in for Minecraft 1.21.1's EquipmentSlot (class_1304).
package net.minecraft;

import java.util.Locale;

public enum class_1304 {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD, BODY;

    public String method_5923() { return name().toLowerCase(Locale.ROOT); }
}
