/*
 * Streams the current block states inside one connection's subscribed box to that connection, in
 * batches of up to 512 entries sent as block_snapshot events. The walk goes y, then z, then x, and
 * rechecks BlockSubscriptionManager before every position, so a replaced or cleared subscription
 * stops the stream partway through. Each batch carries the request id, dimension, bounds, a
 * running sequence number and a complete flag. Only the final batch has complete set to true, and
 * every batch shares the tick read at the start.
 */
package com.example.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

public final class BlockSnapshotSender {
    private static final int SNAPSHOT_BATCH_SIZE = 512;

    private BlockSnapshotSender() {
    }

    public static void sendInitialSnapshot(MinecraftServer server, String connectionId,
            BlockSubscriptionManager.BlockSubscription subscription) {
        if (server == null || connectionId == null || subscription == null) {
            return;
        }
        // The subscription may already be superseded before any work starts. isActive compares by
        // record equality, so an identical re-subscription still counts as active.
        if (!BlockSubscriptionManager.isActive(connectionId, subscription)) {
            return;
        }

        class_3218 level = resolveLevel(server, subscription.dimensionId());
        if (level == null) {
            ModLog.LOGGER.warn("Unknown dimension for block subscription: {}", subscription.dimensionId());
            return;
        }

        // Read once, so every batch of this snapshot reports the same tick.
        long tick = server.method_3780();
        BlockSubscriptionManager.BlockBounds bounds = subscription.bounds();
        // One mutable position is reused for every block. serializeEntry copies the coordinates
        // into a new list, so later moves do not change entries already added.
        class_2338.class_2339 cursor = new class_2338.class_2339();
        List<Map<String, Object>> batch = new ArrayList<>(SNAPSHOT_BATCH_SIZE);
        int sequence = 0;

        for (int y = bounds.minY(); y <= bounds.maxY(); y++) {
            for (int z = bounds.minZ(); z <= bounds.maxZ(); z++) {
                for (int x = bounds.minX(); x <= bounds.maxX(); x++) {
                    // Stop as soon as the subscription is replaced or cleared
                    if (!BlockSubscriptionManager.isActive(connectionId, subscription)) {
                        return;
                    }
                    cursor.method_10103(x, y, z);
                    // Positions for which method_22340 returns false produce no entry, so the
                    // total item count can be smaller than the box volume.
                    if (!level.method_22340(cursor)) {
                        continue;
                    }
                    batch.add(serializeEntry(cursor, level.method_8320(cursor)));
                    // A fresh list is allocated rather than cleared, because the sent data map
                    // still references the old one.
                    if (batch.size() >= SNAPSHOT_BATCH_SIZE) {
                        emitBatch(connectionId, subscription, tick, batch, sequence++, false);
                        batch = new ArrayList<>(SNAPSHOT_BATCH_SIZE);
                    }
                }
            }
        }

        // This batch is always sent, even when it is empty. For example, a 1000-cell box gives
        // sequence 0 with 512 items, then sequence 1 with 488 items and complete=true. Exactly
        // 1024 cells gives a third, empty batch that only carries the completion flag.
        emitBatch(connectionId, subscription, tick, batch, sequence, true);
    }

    /**
     * A null parse result returns null here, which the caller logs as an unknown dimension.
     */
    private static class_3218 resolveLevel(MinecraftServer server, String dimensionId) {
        class_2960 location = class_2960.method_12829(dimensionId);
        if (location == null) {
            return null;
        }
        class_5321<class_1937> key = class_5321.method_29179(class_7924.field_41223, location);
        return server.method_3847(key);
    }

    private static Map<String, Object> serializeEntry(class_2338 pos, class_2680 state) {
        Map<String, Object> item = new HashMap<>();
        item.put("pos", Arrays.asList(pos.method_10263(), pos.method_10264(), pos.method_10260()));
        item.put("block", serializeState(state));
        return item;
    }

    /**
     * Encodes the state as its registry name, its numeric state id and a map of property names to
     * their values as strings.
     */
    private static Map<String, Object> serializeState(class_2680 state) {
        Map<String, Object> m = new HashMap<>();
        m.put("blockName", RegistryIdFormat.blockId(state.method_26204()));
        m.put("stateId", class_2248.method_9507(state));

        Map<String, Object> props = new HashMap<>();
        state.method_11656().forEach((property, value) -> props.put(property.method_11899(), value.toString()));
        m.put("properties", props);
        return m;
    }

    private static void emitBatch(
        String connectionId,
        BlockSubscriptionManager.BlockSubscription subscription,
        long tick,
        List<Map<String, Object>> items,
        int sequence,
        boolean complete
    ) {
        Map<String, Object> data = new HashMap<>();
        data.put("requestId", subscription.requestId());
        data.put("dimension", subscription.dimensionId());
        data.put("bounds", serializeBounds(subscription.bounds()));
        data.put("sequence", sequence);
        data.put("complete", complete);
        data.put("items", items);

        ActionReporter.emitToConnection(connectionId, "block_snapshot", tick, data);
    }

    private static Map<String, Object> serializeBounds(BlockSubscriptionManager.BlockBounds bounds) {
        Map<String, Object> data = new HashMap<>();
        data.put("min", Map.of("x", bounds.minX(), "y", bounds.minY(), "z", bounds.minZ()));
        data.put("max", Map.of("x", bounds.maxX(), "y", bounds.maxY(), "z", bounds.maxZ()));
        return data;
    }
}
