/*
 * Defines the network payload that carries a server id and a tick count, registered under the id
 * "mc_actions:tick_sync".
 */
package com.example.core;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record TickSyncPayload(String serverId, long tick) implements class_8710 {
    public static final class_8710.class_9154<TickSyncPayload> TYPE = new class_8710.class_9154<>(
            class_2960.method_60655("mc_actions", "tick_sync"));

    /**
     * The decoder reads a string and then a long, so the encoder's two writes must stay in that
     * order or the fields are misread.
     */
    public static final class_9139<class_2540, TickSyncPayload> CODEC = class_9139.method_56437(
            (buf, payload) -> {
                buf.method_10814(payload.serverId());
                buf.method_52974(payload.tick());
            },
            buf -> new TickSyncPayload(buf.method_19772(), buf.readLong()));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
