/*
 * Checks, in the test JVM itself, the rules the server-side jobs rest on: config loading and
 * sanitising, endpoint URI normalisation, block bounds and subscriptions, registry id formatting,
 * and the publisher's behaviour with a slow handshake and a full queue on close. ObservationConfig
 * is static and its file is shared, so a test that writes it changes what the other tests see.
 */
package com.example.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;

/**
 * The rules the jobs rest on, in this process.
 */
class RulesTest {

    @Test
    void configSanitisesOnLoad() throws Exception {
        Files.createDirectories(ObservationConfig.getConfigPath().getParent());
        // Each of the three URIs is invalid (wrong scheme, blank, null), and the interval is
        // negative.
        Files.writeString(ObservationConfig.getConfigPath(), "{\"websocketUris\":[\"http://a\",\" \",null],"
                + "\"observationIntervalTicks\":-5,\"enableEasyLlmVoiceAudio\":false,\"enableVoiceBridgeAudio\":true}");
        ObservationConfig.load();
        // All invalid: the default endpoint stays, so there is always one.
        assertEquals(List.of("ws://host.docker.internal:7891"), ObservationConfig.getWebsocketUris());
        // -5 is raised to the minimum of 1; setInterval(0) below gets the same treatment.
        assertEquals(1, ObservationConfig.getInterval());
        assertTrue(ObservationConfig.isEasyLlmVoiceAudioEnabled());
        ObservationConfig.setInterval(0);
        assertEquals(1, ObservationConfig.getInterval());

        // Unparseable content falls back to defaults and the file is rewritten, which is why it
        // then contains an interval of 1.
        Files.writeString(ObservationConfig.getConfigPath(), "not json");
        ObservationConfig.load();
        assertEquals("heard_audio_batch", ObservationConfig.getAudioEventType());
        assertTrue(Files.readString(ObservationConfig.getConfigPath()).contains("\"observationIntervalTicks\": 1"));
    }

    @Test
    void configAddsAndRemovesNormalisedUris() {
        assertFalse(ObservationConfig.addWebsocketUri("http://x"));
        // Surrounding spaces are trimmed before validating and storing, so the next add of the
        // bare form is a duplicate.
        assertTrue(ObservationConfig.addWebsocketUri(" wss://one:1 "));
        assertFalse(ObservationConfig.addWebsocketUri("wss://one:1"));
        assertTrue(ObservationConfig.getWebsocketUris().contains("wss://one:1"));
        // Removal trims the same way, so the second removal finds nothing.
        assertTrue(ObservationConfig.removeWebsocketUri("wss://one:1  "));
        assertFalse(ObservationConfig.removeWebsocketUri("wss://one:1"));
    }

    @Test
    void blockBoundsOrderCornersAndContainInclusively() {
        // Corners (5,0,-3) and (1,4,2) are ordered per axis into min (1,0,-3) and max (5,4,2).
        // contains includes both corners and rejects 6 on x and -1 on y.
        var bounds = BlockSubscriptionManager.BlockBounds.of(5, 0, -3, 1, 4, 2);
        assertEquals(new BlockSubscriptionManager.BlockBounds(1, 0, -3, 5, 4, 2), bounds);
        assertTrue(bounds.contains(new class_2338(1, 4, -3)));
        assertTrue(bounds.contains(new class_2338(5, 0, 2)));
        assertFalse(bounds.contains(new class_2338(6, 0, 0)));
        assertFalse(bounds.contains(new class_2338(3, -1, 0)));
        // Unlike of, the constructor rejects a min greater than its max, here 1 > 0 on x.
        assertThrows(IllegalArgumentException.class, () -> new BlockSubscriptionManager.BlockBounds(1, 0, 0, 0, 0, 0));

        var subscription = new BlockSubscriptionManager.BlockSubscription(" ", "minecraft:overworld", bounds);
        // A blank request id becomes "default".
        assertEquals("default", subscription.requestId());
        assertFalse(subscription.matches("minecraft:the_nether", new class_2338(1, 1, 1)));
    }

    @Test
    void registryIdsDropOnlyTheMinecraftNamespace() {
        assertEquals("stone", RegistryIdFormat.format(class_2960.method_60655("minecraft", "stone")));
        assertEquals("mc_actions:tick_sync", RegistryIdFormat.format(class_2960.method_60655("mc_actions", "tick_sync")));
        assertEquals("unknown", RegistryIdFormat.format(null));
    }

    @Test
    void publisherWaitsOutASlowHandshakeAndSendsWhatIsQueuedOnClose() throws Exception {
        ServerHarness.Endpoint endpoint = ServerHarness.Endpoint.start(0);
        // The 800 ms delay on each handshake must not stop the publisher from connecting. The
        // 50000 messages queued afterwards must all be delivered by close before the connection
        // ends.
        endpoint.handshakeDelayMs = 800;
        WebSocketPublisher publisher = new WebSocketPublisher(endpoint.uri());
        publisher.start();
        ServerHarness.await(List.of(publisher), WebSocketPublisher::isConnected, "connection");
        for (int i = 0; i < 50000; i++) publisher.publishJson("{\"n\":" + i + "}");
        publisher.close();
        ServerHarness.await(endpoint.closed, reason -> true, "close");
        // Each published object arrives as one item of an event_batch, so the count must match
        // exactly.
        assertEquals(50000, endpoint.events.size());
        endpoint.stop(1000);
    }
}
