/*
 * Streams JSON events to a WebSocket server in batches from a daemon thread and accepts
 * block-subscription requests over the same connection. Callers construct it, call start once, and
 * set the server before subscriptions can trigger snapshots. publishJson only enqueues events,
 * while senderLoop handles connecting, batching and sending. An incoming "first_access" message is
 * stored in BlockSubscriptionManager under the connection id and answered with an initial snapshot
 * run on the server thread.
 */
package com.example.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.minecraft.server.MinecraftServer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.handshake.ServerHandshake;

public final class WebSocketPublisher implements ActionPublisher, AutoCloseable {
	private static final Logger LOGGER = LogManager.getLogger("easy-llm");
	/**
	 * publishJson uses offer, so once 65536 events are waiting, further events are dropped instead
	 * of blocking the caller.
	 */
	private static final int MAX_QUEUE_SIZE = 65536;

	private static final long FLUSH_INTERVAL_MS = 25L;

	private static final long RECONNECT_COOLDOWN_MS = 500L;

	private final String connectionId;
	private final URI serverUri;
	private final ArrayBlockingQueue<String> outboundQueue;
	private final Thread senderThread;

	private volatile WSClient client;
	private volatile MinecraftServer server;
	private volatile long lastConnectAttempt = 0L;
	private volatile boolean closed = false;
	private volatile boolean started = false;

	public WebSocketPublisher(String uri) {
		this.connectionId = ObservationConfig.normalizeWebsocketUri(uri);
		this.serverUri = URI.create(this.connectionId);
		this.outboundQueue = new ArrayBlockingQueue<>(MAX_QUEUE_SIZE);
		this.senderThread = new Thread(this::senderLoop, "easy-llm-websocket-" + Math.abs(connectionId.hashCode()));
		this.senderThread.setDaemon(true);
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		senderThread.start();
	}

	public void setServer(MinecraftServer server) {
		this.server = server;
	}

	public String getConnectionId() {
		return connectionId;
	}

	public boolean isConnected() {
		WSClient currentClient = client;
		return currentClient != null && currentClient.isOpen();
	}

	@Override
	public void publishJson(String json) {
		if (closed) {
			return;
		}
		WSClient currentClient = client;
		// Events published while no client is open are discarded, so nothing is buffered before a
		// connection exists.
		if (currentClient == null || !currentClient.isOpen()) {
			return;
		}
		outboundQueue.offer(json);
	}

	private void senderLoop() {
		List<String> batchItems = new ArrayList<>(256);
		long nextFlushAt = System.currentTimeMillis() + FLUSH_INTERVAL_MS;

		// close() also interrupts this thread, so the next poll throws and the loop exits. The
		// events still queued then join the batch in hand, which is sent last.
		while (!closed || !outboundQueue.isEmpty()) {
			try {
				connectIfNeeded();

				long now = System.currentTimeMillis();
				// The wait is clamped to at least 1 ms so that a passed deadline does not turn the
				// poll into a busy spin.
				long waitMs = Math.max(1L, nextFlushAt - now);
				String event = outboundQueue.poll(waitMs, TimeUnit.MILLISECONDS);
				if (event != null) {
					batchItems.add(event);
				}

				now = System.currentTimeMillis();
				// After an idle spell the deadline has already passed, so the first new event goes
				// out alone almost at once. Later events within 25 ms are grouped into the next
				// batch.
				if (!batchItems.isEmpty() && now >= nextFlushAt) {
					sendIfConnected(toBatchPayload(batchItems));
					batchItems.clear();
					nextFlushAt = now + FLUSH_INTERVAL_MS;
				}
			} catch (InterruptedException ignored) {
				Thread.currentThread().interrupt();
				outboundQueue.drainTo(batchItems);
				break;
			} catch (Exception ignored) {
				// Any other failure drops the client, and a later pass reconnects once the
				// cooldown allows.
				safeClose();
			}
		}

		if (!batchItems.isEmpty()) {
			sendIfConnected(toBatchPayload(batchItems));
		}
	}

	private String toBatchPayload(List<String> items) {
		StringBuilder sb = new StringBuilder(items.size() * 256);
		// Items are inserted verbatim, so each must already be a complete JSON value: {"a":1} and
		// {"b":2} give {"type":"event_batch","items":[{"a":1},{"b":2}]}.
		sb.append("{\"type\":\"event_batch\",\"items\":[");
		for (int i = 0; i < items.size(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(items.get(i));
		}
		sb.append("]}");
		return sb.toString();
	}

	private void sendIfConnected(String payload) {
		if (client == null || !client.isOpen()) {
			return;
		}
		try {
			client.send(payload);
		} catch (Exception ignored) {
			// A failed send discards the client so connectIfNeeded can replace it. The caller
			// still clears the batch, so those events are lost.
			safeClose();
		}
	}

	private void connectIfNeeded() {
		long now = System.currentTimeMillis();
		// An open client, or one still connecting, is kept. Only a closed or failed one is
		// replaced.
		if (client != null && (client.isOpen() || client.getReadyState() == ReadyState.NOT_YET_CONNECTED)) {
			return;
		}
		// Attempts are spaced at least 500 ms apart. Because lastConnectAttempt starts at 0, the
		// first attempt is never delayed.
		if (now - lastConnectAttempt < RECONNECT_COOLDOWN_MS) {
			return;
		}

		lastConnectAttempt = now;
		safeClose();

		try {
			client = new WSClient(serverUri);
			// connect() returns before the handshake finishes. The client is left to finish it,
			// and is replaced only once it has failed or closed.
			client.connect();
		} catch (Exception ignored) {
			client = null;
		}
	}

	private void safeClose() {
		try {
			if (client != null) {
				client.close();
			}
		} catch (Exception ignored) {
		}
		client = null;
	}

	@Override
	public void close() {
		closed = true;
		senderThread.interrupt();
		try {
			// The join waits at most two seconds, so the final batch may still be in flight when
			// the socket is closed below.
			senderThread.join(2_000L);
		} catch (InterruptedException ignored) {
			Thread.currentThread().interrupt();
		}
		safeClose();
	}

	/**
	 * Runs on the WebSocket client's own thread, so the snapshot work is handed to the server
	 * thread through execute.
	 */
	private void handleIncomingMessage(String message) {
		try {
			JsonObject root = JsonParser.parseString(message).getAsJsonObject();
			String type = getAsString(root, "type");
			if (!"first_access".equals(type)) {
				LOGGER.debug("Ignoring WS message type from {}: {}", connectionId, type);
				return;
			}

			BlockSubscriptionManager.BlockSubscription subscription = parseSubscription(root);
			// The subscription is stored even when the server is not yet set. In that case only
			// the initial snapshot is skipped.
			BlockSubscriptionManager.set(connectionId, subscription);

			MinecraftServer currentServer = server;
			if (currentServer == null) {
				LOGGER.warn("Received block subscription before server was ready for {}", connectionId);
				return;
			}

			currentServer.execute(() -> BlockSnapshotSender.sendInitialSnapshot(
					currentServer,
					connectionId,
					subscription));
		} catch (Exception ex) {
			LOGGER.warn("Failed to handle WS message from {}: {}", connectionId, message, ex);
		}
	}

	private BlockSubscriptionManager.BlockSubscription parseSubscription(JsonObject root) {
		String requestId = getAsString(root, "requestId");
		// The dimension is fixed to the overworld, and requestId is null when the message omits
		// it.
		String dimensionId = "minecraft:overworld";

		JsonObject min = root.getAsJsonObject("min");
		JsonObject max = root.getAsJsonObject("max");
		if (min != null && max != null) {
            BlockSubscriptionManager.BlockBounds bounds = BlockSubscriptionManager.BlockBounds.of(
					min.get("x").getAsInt(),
					min.get("y").getAsInt(),
					min.get("z").getAsInt(),
					max.get("x").getAsInt(),
					max.get("y").getAsInt(),
					max.get("z").getAsInt()
			);
			return new BlockSubscriptionManager.BlockSubscription(requestId, dimensionId, bounds);
		}
		// This exception, like a missing x, y or z field, is caught and logged by
		// handleIncomingMessage.
		throw new IllegalArgumentException("first_access requires min and max");
	}

	private String getAsString(JsonObject root, String key) {
		if (root == null || !root.has(key) || root.get(key).isJsonNull()) {
			return null;
		}
		return root.get(key).getAsString();
	}

	private final class WSClient extends WebSocketClient {
		private WSClient(URI serverUri) {
			super(serverUri);
		}

		@Override
		public void onOpen(ServerHandshake handshake) {
			// Subscriptions are cleared on both open and close, so each new connection starts
			// empty until the server sends first_access again.
			BlockSubscriptionManager.clear(connectionId);
			LOGGER.info("WebSocket connected to {}", getURI());
		}

		@Override
		public void onMessage(String message) {
			handleIncomingMessage(message);
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
			BlockSubscriptionManager.clear(connectionId);
		}

		@Override
		public void onError(Exception ex) {
		}
	}
}
