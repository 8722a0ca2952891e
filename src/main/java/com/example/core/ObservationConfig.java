/*
 * Keeps the settings in one static ConfigData backed by a pretty-printed JSON file in the loader's
 * config directory. load reads the file if it exists and sanitizes the result, falling back to
 * defaults when the file is missing, empty or unreadable. It then writes the data straight back,
 * so the file is rewritten in normalized form on every load. Setters change only the in-memory
 * data, and callers must call save to persist them.
 */
package com.example.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

public final class ObservationConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("easyllm.json");
    private static ConfigData data = ConfigData.defaults();

    private ObservationConfig() {
    }

    public static void load() {
        ConfigData loaded = ConfigData.defaults();
        if (Files.exists(CONFIG_PATH)) {
            try (Reader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
                ConfigData parsed = GSON.fromJson(reader, ConfigData.class);
                // Gson returns null for an empty file, and in that case the defaults are kept.
                if (parsed != null) {
                    loaded = parsed.sanitized();
                }
            } catch (Exception ex) {
                ModLog.LOGGER.warn("Failed to read config from {}", CONFIG_PATH, ex);
            }
        }

        data = loaded.sanitized();
        save();
    }

    public static void save() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH, StandardCharsets.UTF_8)) {
                // In the sanitized copy, the legacy fields are set to null, and Gson omits null
                // fields by default, so they disappear from the file.
                GSON.toJson(data.sanitized(), writer);
            }
        } catch (IOException ex) {
            ModLog.LOGGER.warn("Failed to write config to {}", CONFIG_PATH, ex);
        }
    }

    public static int getInterval() {
        return data.observationIntervalTicks;
    }

    public static void setInterval(int value) {
        // The value is clamped to at least 1, which keeps the tick modulo in MainMod from dividing
        // by zero.
        data.observationIntervalTicks = Math.max(1, value);
    }

    public static List<String> getWebsocketUris() {
        return List.copyOf(data.websocketUris);
    }

    public static boolean addWebsocketUri(String uri) {
        String normalized = normalizeWebsocketUri(uri);
        // Duplicates are checked after normalizing, so the same trimmed URI is not added twice.
        if (normalized == null || data.websocketUris.contains(normalized)) {
            return false;
        }
        data.websocketUris.add(normalized);
        return true;
    }

    public static boolean removeWebsocketUri(String uri) {
        String normalized = normalizeWebsocketUri(uri);
        // Removing the last URI leaves the in-memory list empty. save writes the default endpoint
        // to the file, but memory stays empty until the next load.
        return normalized != null && data.websocketUris.remove(normalized);
    }

    public static String normalizeWebsocketUri(String uri) {
        if (uri == null || uri.isBlank()) {
            return null;
        }

        String normalized = uri.trim();
        return normalized.startsWith("ws://") || normalized.startsWith("wss://") ? normalized : null;
    }

    public static boolean isEasyLlmVoiceAudioEnabled() {
        return data.enableEasyLlmVoiceAudio;
    }

    public static String getAudioEventType() {
        return data.audioEventType;
    }

    public static Path getConfigPath() {
        return CONFIG_PATH;
    }

    /**
     * Field names match the JSON keys. Gson fills the keys it finds, and absent keys keep these
     * initializer values.
     */
    private static final class ConfigData {
        private List<String> websocketUris = new ArrayList<>(List.of("ws://host.docker.internal:7891"));
        // Legacy single-endpoint field, merged into websocketUris on sanitize
        private String websocketUri = null;
        private int observationIntervalTicks = 1;
        private boolean enableEasyLlmVoiceAudio = true;
        // Legacy name of enableEasyLlmVoiceAudio; takes precedence when present
        private Boolean enableVoiceBridgeAudio = null;
        private String audioEventType = "heard_audio_batch";

        private static ConfigData defaults() {
            return new ConfigData();
        }

        private ConfigData sanitized() {
            ConfigData sanitized = new ConfigData();
            LinkedHashSet<String> uris = new LinkedHashSet<>();
            if (websocketUris != null) {
                for (String uri : websocketUris) {
                    String normalized = normalizeWebsocketUri(uri);
                    if (normalized != null) {
                        uris.add(normalized);
                    }
                }
            }
            // The legacy single URI is appended after the list entries, and the LinkedHashSet
            // drops it if it is already present.
            String migratedSingle = normalizeWebsocketUri(websocketUri);
            if (migratedSingle != null) {
                uris.add(migratedSingle);
            }
            if (uris.isEmpty()) {
                uris.add("ws://host.docker.internal:7891");
            }
            sanitized.websocketUris = new ArrayList<>(uris);
            sanitized.websocketUri = null;
            sanitized.observationIntervalTicks = Math.max(1, observationIntervalTicks);
            sanitized.enableEasyLlmVoiceAudio = enableVoiceBridgeAudio == null
                ? enableEasyLlmVoiceAudio
                : enableVoiceBridgeAudio;
            sanitized.enableVoiceBridgeAudio = null;
            // A null or blank event type reverts to heard_audio_batch, and any other value is
            // trimmed.
            sanitized.audioEventType = audioEventType == null || audioEventType.isBlank()
                ? "heard_audio_batch"
                : audioEventType.trim();
            return sanitized;
        }
    }
}
