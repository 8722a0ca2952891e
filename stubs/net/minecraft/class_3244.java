// Stand-in for Minecraft 1.21.1's ServerGamePacketListenerImpl (class_3244): a player's connection.
package net.minecraft;

public class class_3244 {
    public class_3222 field_14140;

    public class_3244(class_3222 player) {
        field_14140 = player;
        player.field_13987 = this;
    }

    public void method_12052(class_2879 packet) { field_14140.method_6104(packet.method_12512()); }

    /** Decodes a sent payload as the client would and prints it. */
    public void deliverPayload(class_8710.class_9154<?> type, class_2540 buf, class_9141<? super class_2540, ?> decoder) {
        System.out.println("[" + field_14140.method_7334().getName() + " <- " + type.comp_2242() + "] " + decoder.decode(buf));
    }
}
