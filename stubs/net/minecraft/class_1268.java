// Stand-in for Minecraft 1.21.1's InteractionHand (class_1268).
package net.minecraft;

public enum class_1268 {
    MAIN_HAND, OFF_HAND
}
