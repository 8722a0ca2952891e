/*
 * Sends a TickSyncPayload with the server id and the current tick to every connected player, at
 * most once per 20 ms however often broadcast is called.
 */
package com.example.core;

import java.util.concurrent.TimeUnit;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class TickBroadcaster {
    private static final long MIN_BROADCAST_INTERVAL_NANOS = TimeUnit.MILLISECONDS.toNanos(20L);
    /**
     * Stays "unknown" until setServerId is called. Each payload uses the value current at send
     * time.
     */
    private static String serverId = "unknown";
    private static long lastBroadcastAtNanos = Long.MIN_VALUE;

    public static void setServerId(String id) {
        serverId = id;
    }

    public static void broadcast(MinecraftServer server) {
        long now = System.nanoTime();
        // Long.MIN_VALUE marks "never broadcast"; skip the interval check then to avoid overflow
        if (lastBroadcastAtNanos != Long.MIN_VALUE && now - lastBroadcastAtNanos < MIN_BROADCAST_INTERVAL_NANOS) {
            // A call 15 ms after the last send is dropped here, while one at 25 ms passes and
            // resets the timer.
            return;
        }
        lastBroadcastAtNanos = now;
        TickSyncPayload payload = new TickSyncPayload(serverId, server.method_3780());
        for (class_3222 player : server.method_3760().method_14571()) {
            ServerPlayNetworking.send(player, payload);
        }
    }
}
