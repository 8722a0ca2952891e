package com.example.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

/**
 * Starts the stand-in server through the launcher in its own process, with the mod loaded, and a
 * websocket endpoint on 127.0.0.1 that collects the events it receives.
 */
final class ServerHarness implements AutoCloseable {
    /**
     * Upper bound in milliseconds for every await and for awaitExit.
     */
    static final long WAIT_MS = 60_000L;

    final Endpoint endpoint;
    final Path dir;
    /**
     * Copy-on-write so the reader thread can append while await iterates.
     */
    final List<String> lines = new CopyOnWriteArrayList<>();
    Process process;
    private Writer stdin;

    ServerHarness(String configJson, String... env) throws Exception {
        endpoint = Endpoint.start(0);
        dir = Files.createTempDirectory("easyllm-server");
        Files.createDirectories(dir.resolve("config"));
        // The endpoint binds port 0, so its real port is known only here, where it replaces PORT
        // in the config.
        Files.writeString(dir.resolve("config/easyllm.json"), configJson.replace("PORT", "" + endpoint.getPort()));
        ProcessBuilder pb = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.fabricmc.loader.launch.Launcher")
                .directory(dir.toFile()).redirectErrorStream(true);
        // Drops these two variables if the test JVM has them, so only the values passed in env
        // reach the server.
        pb.environment().remove("MC_SERVER_ID");
        pb.environment().remove("MC_INCLUDE_MINECRAFT_NAMESPACE");
        // Each entry is NAME=VALUE, split on '='.
        for (String pair : env) pb.environment().put(pair.split("=")[0], pair.split("=")[1]);
        process = pb.start();
        stdin = new java.io.OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        Thread reader = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                // Runs until the process closes its output; a read error just ends the thread.
                for (String line; (line = r.readLine()) != null; ) lines.add(line);
            } catch (IOException ignored) {
            }
        });
        // A daemon thread, so a lingering reader does not keep the test JVM alive.
        reader.setDaemon(true);
        reader.start();
    }

    void send(String line) throws IOException {
        stdin.write(line + "\n");
        stdin.flush();
    }

    /**
     * Returns once every console line sent before it has run: lines run in order.
     */
    void sync() throws Exception {
        // Counts the header lines already seen. A new one appears only after obsWs list runs,
        // which is after every line sent before it.
        long before = lines.stream().filter(l -> l.equals("Configured websocket endpoints:")).count();
        send("obsWs list");
        // The predicate ignores its element and recounts the whole list each time.
        await(lines, l -> lines.stream().filter(x -> x.equals("Configured websocket endpoints:")).count() > before, "sync");
    }

    String awaitLine(Predicate<String> match) throws InterruptedException {
        return await(lines, match, "console line");
    }

    JsonObject awaitEvent(String type, Predicate<JsonObject> match) throws InterruptedException {
        // Events from earlier tests stay in the list, so match must single out the wanted one; the
        // data of the first match in arrival order is returned.
        return await(endpoint.events, e -> e.get("type").getAsString().equals(type) && match.test(e.getAsJsonObject("data")), type)
                .getAsJsonObject("data");
    }

    static <T> T await(List<T> seen, Predicate<T> match, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < end) {
            // Iterating a CopyOnWriteArrayList walks a snapshot, so items added meanwhile are seen
            // on the next 20 ms pass.
            for (T t : seen) {
                if (match.test(t)) return t;
            }
            Thread.sleep(20);
        }
        // The AssertionError fails the test and names what was awaited.
        throw new AssertionError("no matching " + what + " arrived");
    }

    int awaitExit() throws InterruptedException {
        if (!process.waitFor(WAIT_MS, TimeUnit.MILLISECONDS)) throw new AssertionError("server did not exit");
        return process.exitValue();
    }

    @Override
    public void close() throws Exception {
        // Forces the process down and waits for it to exit, then stops the endpoint with a 1000 ms
        // timeout.
        process.destroyForcibly().waitFor();
        endpoint.stop(1000);
    }

    /**
     * The websocket endpoint: keeps every event item of every event_batch, and the connections.
     */
    static final class Endpoint extends WebSocketServer {
        /**
         * events gets one entry per event item in arrival order; closed gets one close reason per
         * closed connection.
         */
        final List<JsonObject> events = new CopyOnWriteArrayList<>();
        final List<String> closed = new CopyOnWriteArrayList<>();
        final CountDownLatch started = new CountDownLatch(1);
        volatile long handshakeDelayMs;

        private Endpoint(int port) {
            super(new InetSocketAddress("127.0.0.1", port));
            // Allows rebinding a port that was just freed, as obsWsAddValidatesSavesAndConnects
            // does.
            setReuseAddr(true);
        }

        static Endpoint start(int port) throws InterruptedException {
            Endpoint endpoint = new Endpoint(port);
            endpoint.start();
            // Waits up to 10 seconds for onStart; the result of await is not checked, so it
            // returns either way.
            endpoint.started.await(10, TimeUnit.SECONDS);
            return endpoint;
        }

        String uri() {
            return "ws://127.0.0.1:" + getPort();
        }

        void sendToAll(String text) {
            broadcast(text);
        }

        @Override
        public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft, ClientHandshake request)
                throws InvalidDataException {
            try {
                // Delays each handshake by handshakeDelayMs, which is 0 unless a test sets it; an
                // interrupt ends the wait and the flag is restored.
                Thread.sleep(handshakeDelayMs);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            closed.add(reason);
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            JsonObject batch = JsonParser.parseString(message).getAsJsonObject();
            // Any message that is not an event_batch throws here.
            if (!batch.get("type").getAsString().equals("event_batch")) throw new AssertionError(message);
            // Every item of the batch is kept as a separate event.
            for (JsonElement item : batch.getAsJsonArray("items")) events.add(item.getAsJsonObject());
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }
}
