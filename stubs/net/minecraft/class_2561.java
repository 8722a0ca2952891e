// Stand-in for Minecraft 1.21.1's Component (class_2561).
package net.minecraft;

import com.mojang.brigadier.Message;

public interface class_2561 extends Message {
    static class_5250 method_43470(String text) { return new class_5250(text); }
}
