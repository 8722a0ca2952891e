/*
 * Fans JSON out to one WebSocketPublisher per normalized endpoint URI. That URI is the map key and
 * also the connection id used for targeted sends and block subscriptions. syncEndpoints reconciles
 * the map against a desired list by removing extras and adding missing ones. Endpoints added
 * before start are created but only started when start runs. Removing an endpoint also clears its
 * block subscription and detaches the server before closing it.
 */
package com.example.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;

public final class MultiWebSocketPublisher implements ActionPublisher, AutoCloseable {
    private final Map<String, WebSocketPublisher> publishers = new ConcurrentHashMap<>();
    private volatile MinecraftServer server;
    /**
     * start sets this flag and close clears it. addEndpoint reads it to decide whether a new
     * endpoint connects at once.
     */
    private volatile boolean started = false;

    public void start() {
        started = true;
        syncEndpoints(ObservationConfig.getWebsocketUris());
    }

    public void setServer(MinecraftServer server) {
        this.server = server;
        for (WebSocketPublisher publisher : publishers.values()) {
            publisher.setServer(server);
        }
    }

    public synchronized void syncEndpoints(Collection<String> uris) {
        LinkedHashSet<String> wanted = new LinkedHashSet<>(uris);
        for (String existing : List.copyOf(publishers.keySet())) {
            if (!wanted.contains(existing)) {
                // Removals run before additions and iterate a copy of the keys, so the map can be
                // changed inside the loop.
                removeEndpoint(existing);
            }
        }
        for (String uri : wanted) {
            // addEndpoint returns false for URIs already present, so only new endpoints are
            // created.
            addEndpoint(uri);
        }
    }

    public synchronized boolean addEndpoint(String uri) {
        String normalized = ObservationConfig.normalizeWebsocketUri(uri);
        if (normalized == null) {
            return false;
        }
        if (publishers.containsKey(normalized)) {
            return false;
        }

        WebSocketPublisher publisher = new WebSocketPublisher(normalized);
        publisher.setServer(server);
        publishers.put(normalized, publisher);
        if (started) {
            publisher.start();
        }
        return true;
    }

    public synchronized boolean removeEndpoint(String uri) {
        String normalized = ObservationConfig.normalizeWebsocketUri(uri);
        if (normalized == null) {
            return false;
        }
        WebSocketPublisher publisher = publishers.remove(normalized);
        // The subscription is cleared even when no publisher existed for this URI.
        BlockSubscriptionManager.clear(normalized);
        if (publisher == null) {
            return false;
        }
        publisher.setServer(null);
        publisher.close();
        return true;
    }

    public List<String> listEndpoints() {
        return new ArrayList<>(new LinkedHashSet<>(publishers.keySet()));
    }

    public boolean isConnected(String connectionId) {
        WebSocketPublisher publisher = publishers.get(connectionId);
        // Unknown ids report false.
        return publisher != null && publisher.isConnected();
    }

    @Override
    public void publishJson(String json) {
        for (WebSocketPublisher publisher : publishers.values()) {
            publisher.publishJson(json);
        }
    }

    @Override
    public void publishJsonTo(String connectionId, String json) {
        WebSocketPublisher publisher = publishers.get(connectionId);
        if (publisher != null) {
            // Unknown connection ids are dropped rather than broadcast.
            publisher.publishJson(json);
        }
    }

    @Override
    public synchronized void close() {
        // The flag is lowered before removal, so endpoints added after close are created but not
        // started until start runs again.
        started = false;
        for (String uri : List.copyOf(publishers.keySet())) {
            removeEndpoint(uri);
        }
    }
}
