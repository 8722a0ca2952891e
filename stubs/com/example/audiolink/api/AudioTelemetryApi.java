// Stand-in for the easyllmvoice mod's telemetry API: the voice packets each listener heard since the last drain.
package com.example.audiolink.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class AudioTelemetryApi {
    private static final Map<UUID, List<Integer>> HEARD = new LinkedHashMap<>();

    private AudioTelemetryApi() {
    }

    public static synchronized void recordHeardPacket(UUID listener, int opusLength) {
        HEARD.computeIfAbsent(listener, id -> new ArrayList<>()).add(opusLength);
    }

    public static synchronized Map<String, Object> drainHeardAudioSnapshot() {
        Map<String, Object> snapshot = new LinkedHashMap<>();
        HEARD.forEach((listener, lengths) -> snapshot.put(listener.toString(),
            Map.of("heard_packets", lengths.stream().map(n -> Map.of("opus_length", n)).toList())));
        HEARD.clear();
        return snapshot;
    }
}
