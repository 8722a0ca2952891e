// Stand-in for Minecraft 1.21.1's ChatType (class_2556) and ChatType.Bound (class_7602).
package net.minecraft;

public record class_2556() {
    public static final class_5321<class_2556> CHAT = class_5321.method_29179(
            class_5321.method_29180(class_2960.method_60655("minecraft", "chat_type")), class_2960.method_60655("minecraft", "chat"));

    public static class_7602 bind(class_5321<class_2556> chatType, class_1657 sender) {
        return new class_7602(chatType, sender.method_5477());
    }

    public record class_7602(class_5321<class_2556> chatType, class_2561 name) {
        public class_2561 decorate(class_2561 content) {
            // Plain text here; the real Bound decorates through the chat type's translation.
            return class_2561.method_43470("<" + name.getString() + "> " + content.getString());
        }
    }
}
