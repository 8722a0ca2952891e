/*
 * Immutable event envelope that ActionReporter serializes to JSON for publishing.
 */
package com.example.core;

import java.util.Map;

public record ActionEvent(String server_id, String type, long tick, Map<String, Object> data) {
}
