// Stand-in for Minecraft 1.21.1's CommandSourceStack (class_2168): the console's source, messages go to standard output.
package net.minecraft;

import java.util.function.Supplier;

public class class_2168 {
    private final int permissionLevel;

    public class_2168(int permissionLevel) { this.permissionLevel = permissionLevel; }

    public boolean method_9259(int level) { return level <= permissionLevel; }

    public void method_9226(Supplier<class_2561> message, boolean broadcastToOps) { method_45068(message.get()); }

    public void method_45068(class_2561 message) { System.out.println(message.getString()); }

    public void method_9213(class_2561 message) { System.out.println(message.getString()); }
}
