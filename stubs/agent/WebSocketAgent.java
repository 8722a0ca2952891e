// Stand-in for the agent at the mod's default websocket endpoint: prints each message, sends each stdin line to every client.
package agent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public final class WebSocketAgent extends WebSocketServer {
    private WebSocketAgent(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    public static void main(String[] args) throws Exception {
        WebSocketAgent agent = new WebSocketAgent(Integer.parseInt(args[0]));
        agent.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            agent.broadcast(line);
        }
    }

    @Override
    public void onStart() { System.out.println("listening on " + getAddress()); }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        System.out.println("connected " + conn.getRemoteSocketAddress());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        System.out.println("disconnected " + conn.getRemoteSocketAddress() + " (" + code + ")");
    }

    @Override
    public void onMessage(WebSocket conn, String message) { System.out.println(message); }

    @Override
    public void onError(WebSocket conn, Exception ex) { System.out.println("error: " + ex); }
}
