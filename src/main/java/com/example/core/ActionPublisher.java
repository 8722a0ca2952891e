/*
 * A sink for JSON strings. Targeted sends fall back to broadcast by default, and noop discards
 * everything.
 */
package com.example.core;

public interface ActionPublisher {
    void publishJson(String json);

    default void publishJsonTo(String connectionId, String json) {
        publishJson(json);
    }

    static ActionPublisher noop() {
        return json -> {};
    }
}
