/*
 * Pulls heard-audio telemetry from the optional easyllmvoice mod through reflection and reshapes
 * it into a summary map. drainAudioEventData first checks ObservationConfig, then uses
 * ensureInitialized to look up the mod's static drain method once. It then invokes that method and
 * copies the per-listener data while totalling packets and Opus bytes. A missing mod, a disabled
 * setting, an empty result or a failure all yield an empty immutable map instead of null.
 */
package com.example.core;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public final class VoiceTelemetryAccessor {
    private static final String MOD_ID = "easyllmvoice";
    private static final String API_CLASS_NAME = "com.example.audiolink.api.AudioTelemetryApi";
    private static final String DRAIN_METHOD_NAME = "drainHeardAudioSnapshot";

    /**
     * The three fields are volatile because ensureInitialized writes them inside a lock while
     * drainAudioEventData reads them without one.
     */
    private static volatile boolean initialized = false;
    private static volatile boolean available = false;
    private static volatile Method drainMethod = null;

    private VoiceTelemetryAccessor() {
    }

    public static Map<String, Object> drainAudioEventData() {
        if (!ObservationConfig.isEasyLlmVoiceAudioEnabled()) {
            // The config check comes first, so turning audio off skips reflection entirely,
            // including the first lookup.
            return Map.of();
        }
        ensureInitialized();
        if (!available || drainMethod == null) {
            return Map.of();
        }
        try {
            Object raw = drainMethod.invoke(null);
            if (!(raw instanceof Map<?, ?> snapshot) || snapshot.isEmpty()) {
                return Map.of();
            }

            Map<String, Object> listeners = new HashMap<>();
            int packetCount = 0;
            int opusBytes = 0;

            for (Map.Entry<?, ?> entry : snapshot.entrySet()) {
                // Entries whose key is not a String or whose value is not a map are skipped rather
                // than failing the whole drain.
                if (!(entry.getKey() instanceof String listenerUuid)) {
                    continue;
                }
                if (!(entry.getValue() instanceof Map<?, ?> listenerRaw)) {
                    continue;
                }

                Map<String, Object> listener = new HashMap<>();
                // Only String-keyed fields are copied, and their values pass through unchanged.
                for (Map.Entry<?, ?> listenerFieldEntry : listenerRaw.entrySet()) {
                    if (listenerFieldEntry.getKey() instanceof String key) {
                        listener.put(key, listenerFieldEntry.getValue());
                    }
                }

                Object heardPacketsRaw = listener.get("heard_packets");
                if (heardPacketsRaw instanceof List<?> heardPackets) {
                    // Every list element counts as a packet, but only map elements with a numeric
                    // opus_length add bytes. Packets with lengths 40 and 60 plus one with no
                    // length give packet_count 3 and opus_bytes 100.
                    packetCount += heardPackets.size();
                    for (Object packetObj : heardPackets) {
                        if (packetObj instanceof Map<?, ?> packet) {
                            Object opusLength = packet.get("opus_length");
                            if (opusLength instanceof Number n) {
                                opusBytes += n.intValue();
                            }
                        }
                    }
                }

                listeners.put(listenerUuid, listener);
            }

            // If every entry was skipped, the result is empty rather than a summary with zero
            // listeners.
            if (listeners.isEmpty()) {
                return Map.of();
            }

            Map<String, Object> data = new HashMap<>();
            data.put("listeners", listeners);
            data.put("listener_count", listeners.size());
            data.put("packet_count", packetCount);
            data.put("opus_bytes", opusBytes);
            data.put("audio_codec", "opus");
            return data;
        } catch (Exception ex) {
            ModLog.LOGGER.warn("Failed to drain easyllmvoice telemetry", ex);
            return Map.of();
        }
    }

    private static void ensureInitialized() {
        if (initialized) {
            return;
        }
        synchronized (VoiceTelemetryAccessor.class) {
            if (initialized) {
                return;
            }
            // The flag is set before the lookup, so a missing mod or a failed lookup is recorded
            // once and never retried.
            initialized = true;

            if (!FabricLoader.getInstance().isModLoaded(MOD_ID)) {
                ModLog.LOGGER.info("easyllmvoice not detected; audio telemetry is disabled");
                return;
            }

            try {
                Class<?> apiClass = Class.forName(API_CLASS_NAME);
                drainMethod = apiClass.getMethod(DRAIN_METHOD_NAME);
                available = true;
                ModLog.LOGGER.info("easyllmvoice telemetry API detected");
            } catch (Exception ex) {
                ModLog.LOGGER.warn("easyllmvoice detected but telemetry API is unavailable", ex);
            }
        }
    }
}
