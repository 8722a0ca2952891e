// Stand-in for Fabric API's ServerPlayNetworking: encodes a payload with its registered codec and hands it to the player's connection.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void send(class_3222 player, class_8710 payload) {
        class_8710.class_9154<?> type = payload.method_56479();
        class_9139 codec = PayloadTypeRegistry.Impl.PLAY_S2C.codecs.get(type);
        if (codec == null) {
            throw new IllegalArgumentException("Payload type " + type + " is not registered for play S2C");
        }
        class_9129 buf = new class_9129();
        codec.encode(buf, payload);
        player.field_13987.deliverPayload(type, buf, codec);
    }
}
