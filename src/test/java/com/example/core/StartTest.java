package com.example.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * Start and stop of the mod with the server, each in a process of its own.
 */
class StartTest {

    @Test
    void startMigratesLegacyConfigConnectsAndClosesOnStop() throws Exception {
        try (ServerHarness server = new ServerHarness("{\"websocketUris\":[\"http://nowhere\"],\"websocketUri\":\" ws://127.0.0.1:PORT \","
                + "\"observationIntervalTicks\":0,\"enableVoiceBridgeAudio\":false,\"audioEventType\":\" \"}",
                "MC_SERVER_ID=test-server", "MC_INCLUDE_MINECRAFT_NAMESPACE=TRUE")) {
            server.awaitLine(l -> l.contains("Easy LLM initialized"));
            server.awaitEvent("players_tick", d -> true);
            JsonObject saved = JsonParser.parseString(Files.readString(server.dir.resolve("config/easyllm.json"))).getAsJsonObject();
            assertEquals("[\"ws://127.0.0.1:" + server.endpoint.getPort() + "\"]", saved.get("websocketUris").toString());
            assertEquals(1, saved.get("observationIntervalTicks").getAsInt());
            assertFalse(saved.get("enableEasyLlmVoiceAudio").getAsBoolean());
            assertEquals("heard_audio_batch", saved.get("audioEventType").getAsString());
            assertFalse(saved.has("websocketUri") || saved.has("enableVoiceBridgeAudio"));

            // Item ids keep their namespace when the flag is set.
            server.send("join ida");
            server.send("give ida stone 2");
            server.awaitEvent("players_tick", d -> d.getAsJsonObject("players").toString().contains("\"item\":\"minecraft:stone\""));

            server.send("stop");
            assertEquals(0, server.awaitExit());
            ServerHarness.await(server.endpoint.closed, r -> true, "close");
        }
    }

    @Test
    void startAbortsWithoutServerId() throws Exception {
        try (ServerHarness server = new ServerHarness("{\"websocketUris\":[\"ws://127.0.0.1:PORT\"]}")) {
            assertNotEquals(0, server.awaitExit());
            server.awaitLine(l -> l.contains("MC_SERVER_ID is required"));
        }
    }
}
