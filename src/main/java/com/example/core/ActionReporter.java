/*
 * Static gateway that wraps a type, tick and data map in an ActionEvent stamped with the current
 * server id. It serializes the event with Gson and hands the JSON to the installed publisher,
 * either broadcast or addressed to one or more connections. The publisher and server id are
 * process-wide volatile fields, so a setter call takes effect for every later emit on any thread.
 * emitToConnections serializes once and reuses the same JSON string for each id.
 */
package com.example.core;

import com.google.gson.Gson;

import java.util.Collection;
import java.util.Map;

public final class ActionReporter {
    private static final Gson GSON = new Gson();
    private static volatile ActionPublisher publisher = ActionPublisher.noop();
    private static volatile String serverId = "localhost:0";

    private ActionReporter() {
    }

    public static void setPublisher(ActionPublisher newPublisher) {
        // Null maps back to the no-op publisher, so the emit methods never need a null check.
        publisher = newPublisher == null ? ActionPublisher.noop() : newPublisher;
    }

    public static void setServerId(String id) {
        serverId = id == null ? "localhost:0" : id;
    }

    public static String getServerId() {
        return serverId;
    }

    public static void emit(String type, long tick, Map<String, Object> data) {
        ActionEvent event = new ActionEvent(serverId, type, tick, data);
        publisher.publishJson(GSON.toJson(event));
    }

    public static void emitToConnection(String connectionId, String type, long tick, Map<String, Object> data) {
        ActionEvent event = new ActionEvent(serverId, type, tick, data);
        publisher.publishJsonTo(connectionId, GSON.toJson(event));
    }

    public static void emitToConnections(Collection<String> connectionIds, String type, long tick, Map<String, Object> data) {
        ActionEvent event = new ActionEvent(serverId, type, tick, data);
        String json = GSON.toJson(event);
        for (String connectionId : connectionIds) {
            publisher.publishJsonTo(connectionId, json);
        }
    }
}
