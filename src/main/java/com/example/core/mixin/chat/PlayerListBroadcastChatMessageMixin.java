/*
 * Emits a "chat" event for each player chat message the server broadcasts, built at HEAD of
 * broadcastChatMessage before the message goes out. The event records the sender's dimension, name
 * and uuid, the plain message text, the decorated text and the optional unsigned text as plain
 * strings, the fully-filtered flag and the bound chat type. It goes to ActionReporter.emit with no
 * subscription lookup in this hook.
 */
package com.example.core.mixin.chat;

import com.example.core.ActionReporter;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2556;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_7471;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercept broadcastChatMessage to capture decorated chat events.
 */
@Mixin(class_3324.class)
public abstract class PlayerListBroadcastChatMessageMixin {

    @Inject(
        method = "broadcastChatMessage(Lnet/minecraft/network/chat/PlayerChatMessage;Lnet/minecraft/server/level/ServerPlayer;Lnet/minecraft/network/chat/ChatType$Bound;)V",
        at = @At("HEAD")
    )
    private void core$onBroadcastChatMessage(
        class_7471 message,
        class_3222 sender,
        class_2556.class_7602 boundType,
        CallbackInfo ci
    ) {
        // Senders in a client-side level produce no event.
        if (sender.method_37908().method_8608()) {
            return;
        }
        long tick = sender.method_51469().method_8503().method_3780();
        Map<String, Object> data = new HashMap<>();
        data.put("dimension", sender.method_37908().method_27983().method_29177().toString());
        data.put("player", serializePlayer(sender));
        data.put("message", message.method_44862());
        data.put("decorated", safeString(message.method_46291()));
        // Unsigned content is optional; when it is absent the key is left out of the map, not set
        // to null.
        class_2561 unsigned = message.comp_830();
        if (unsigned != null) {
            data.put("unsigned", safeString(unsigned));
        }
        data.put("fullyFiltered", message.method_45100());
        data.put("chatType", boundType.toString());
        ActionReporter.emit("chat", tick, data);
    }

    @Unique
    private static Map<String, Object> serializePlayer(class_3222 p) {
        Map<String, Object> m = new HashMap<>();
        m.put("name", p.method_7334().getName());
        m.put("uuid", p.method_5667().toString());
        return m;
    }

    @Unique
    private static String safeString(class_2561 c) {
        // Flattens the component to its plain text, dropping styling.
        return c.getString();
    }
}
