/*
 * Process-wide registry holding at most one block subscription per connection id, stored in a
 * concurrent map. Setting a subscription for the same connection replaces the old entry, and this
 * is how a snapshot already in progress detects through isActive that it is stale. Callers can ask
 * getMatchingConnectionIds for every connection whose dimension and inclusive bounds contain a
 * position. clear and set ignore null ids, and getActive returns null for them.
 */
package com.example.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2338;

public final class BlockSubscriptionManager {
    private static final Map<String, BlockSubscription> ACTIVE = new ConcurrentHashMap<>();

    private BlockSubscriptionManager() {
    }

    public static void clearAll() {
        ACTIVE.clear();
    }

    public static void clear(String connectionId) {
        if (connectionId != null) {
            ACTIVE.remove(connectionId);
        }
    }

    public static void set(String connectionId, BlockSubscription subscription) {
        if (connectionId == null || subscription == null) {
            return;
        }
        ACTIVE.put(connectionId, subscription);
    }

    public static BlockSubscription getActive(String connectionId) {
        return connectionId == null ? null : ACTIVE.get(connectionId);
    }

    public static boolean isActive(String connectionId, BlockSubscription subscription) {
        // Equality is record equality, so a different object with the same request id, dimension
        // and bounds still counts as active.
        return Objects.equals(getActive(connectionId), subscription);
    }

    public static List<String> getMatchingConnectionIds(String dimensionId, class_2338 pos) {
        List<String> connectionIds = new ArrayList<>();
        for (Map.Entry<String, BlockSubscription> entry : ACTIVE.entrySet()) {
            // A new list is built on each call, and an empty list means no subscription covers the
            // position.
            if (entry.getValue() != null && entry.getValue().matches(dimensionId, pos)) {
                connectionIds.add(entry.getKey());
            }
        }
        return connectionIds;
    }

    public static Collection<String> getConnectionIds() {
        return List.copyOf(ACTIVE.keySet());
    }

    public record BlockSubscription(String requestId, String dimensionId, BlockBounds bounds) {
        public BlockSubscription {
            // A null or blank request id collapses to default, so two such subscriptions with
            // equal dimension and bounds compare equal.
            requestId = requestId == null || requestId.isBlank() ? "default" : requestId;
            dimensionId = Objects.requireNonNull(dimensionId, "dimensionId");
            bounds = Objects.requireNonNull(bounds, "bounds");
        }

        public boolean matches(String currentDimensionId, class_2338 pos) {
            return dimensionId.equals(currentDimensionId) && bounds.contains(pos);
        }
    }

    public record BlockBounds(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        public BlockBounds {
            if (minX > maxX || minY > maxY || minZ > maxZ) {
                throw new IllegalArgumentException("invalid block bounds");
            }
        }

        /**
         * Corners may be given in any order. For example, of(5, 0, -3, 1, 10, 2) becomes min (1,
         * 0, -3) and max (5, 10, 2), so the constructor check cannot fail from here.
         */
        public static BlockBounds of(int x1, int y1, int z1, int x2, int y2, int z2) {
            return new BlockBounds(
                Math.min(x1, x2),
                Math.min(y1, y2),
                Math.min(z1, z2),
                Math.max(x1, x2),
                Math.max(y1, y2),
                Math.max(z1, z2)
            );
        }

        /**
         * Bounds are inclusive on both ends, so a box from 0 to 0 on every axis covers exactly one
         * block.
         */
        public boolean contains(class_2338 pos) {
            int x = pos.method_10263();
            int y = pos.method_10264();
            int z = pos.method_10260();
            return x >= minX && x <= maxX
                && y >= minY && y <= maxY
                && z >= minZ && z <= maxZ;
        }
    }
}
