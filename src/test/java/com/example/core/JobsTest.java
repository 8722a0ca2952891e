/*
 * Drives one shared server process through console lines and websocket messages, then waits for
 * the matching event JSON or console output. The server, its world and the endpoint's event list
 * last for the whole class. Each test therefore uses its own player name, coordinates and request
 * id, and its predicates pick its own events out of everything received so far. Helpers build
 * offline UUIDs, look players up in a players_tick, compare JSON fields as strings, and open block
 * subscriptions that are complete before they return.
 */
package com.example.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * One test a job, on one running server: console lines in, the JSON the endpoint receives checked.
 */
class JobsTest {
    static ServerHarness server;

    @BeforeAll
    static void start() throws Exception {
        // The harness replaces PORT with the endpoint's port. An interval of 1 makes players_tick
        // arrive every tick, and MC_SERVER_ID is the value tickSyncPayloadReachesEachPlayer later
        // finds in the payload.
        server = new ServerHarness("{\"websocketUris\":[\"ws://127.0.0.1:PORT\"],\"observationIntervalTicks\":1}", "MC_SERVER_ID=test-server");
        // The first players_tick shows the mod is connected to the endpoint before any test sends
        // to it.
        server.awaitEvent("players_tick", d -> true);
    }

    @AfterAll
    static void stop() throws Exception {
        server.close();
    }

    static String uuid(String name) {
        // Name-based UUID of "OfflinePlayer:" plus the name; the same string is the key in the
        // players map and the uuid in player fields of events.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
    }

    static JsonObject player(JsonObject tick, String name) {
        JsonObject players = tick.getAsJsonObject("players");
        // Returns null while the player is absent, so a predicate can keep waiting until a join
        // shows up in a later tick.
        return players.has(uuid(name)) ? players.getAsJsonObject(uuid(name)) : null;
    }

    static boolean is(JsonObject o, String key, Object value) {
        // False for a missing or JSON-null field; otherwise it compares string forms, so a numeric
        // field 0 matches the value 0.
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(String.valueOf(value));
    }

    static void subscribe(String requestId, int x1, int y1, int z1, int x2, int y2, int z2) throws Exception {
        // The corners go into min and max as given; r9 passes them swapped and the server still
        // reports min as 0,100,0.
        server.endpoint.sendToAll("{\"type\":\"first_access\",\"requestId\":\"" + requestId + "\",\"min\":{\"x\":" + x1
                + ",\"y\":" + y1 + ",\"z\":" + z1 + "},\"max\":{\"x\":" + x2 + ",\"y\":" + y2 + ",\"z\":" + z2 + "}}");
        // Waits for the complete batch of this request so later steps see the subscription in
        // force.
        server.awaitEvent("block_snapshot", d -> is(d, "requestId", requestId) && d.get("complete").getAsBoolean());
    }

    static void joinAndWait(String name) throws Exception {
        server.send("join " + name);
        server.awaitEvent("players_tick", d -> player(d, name) != null);
    }

    @Test
    void playersTickShowsInventoryEquipmentAndCobweb() throws Exception {
        joinAndWait("ann");
        server.send("give ann diamond_sword 1");
        server.send("give ann oak_log 70");
        server.send("setblock 0 64 0 cobweb");
        // Giving 70 oak logs fills stacks of 64 and 6, so together with the sword the inventory
        // shows 3 entries once all three lines have run.
        JsonObject tick = server.awaitEvent("players_tick", d -> player(d, "ann") != null
                && player(d, "ann").getAsJsonObject("visible").get("isInWeb").getAsBoolean()
                && player(d, "ann").getAsJsonObject("hidden").getAsJsonArray("inventory").size() == 3);
        JsonObject ann = player(tick, "ann");
        assertEquals("ann", ann.get("name").getAsString());
        assertTrue(is(ann.getAsJsonObject("visible").getAsJsonObject("equipment"), "mainhand", "diamond_sword"));
        assertEquals("[0.0,64.0,0.0]", ann.getAsJsonObject("visible").get("position").toString());
        JsonObject hidden = ann.getAsJsonObject("hidden");
        assertEquals("[{\"slot\":0,\"item\":\"diamond_sword\",\"count\":1},{\"slot\":1,\"item\":\"oak_log\",\"count\":64},"
                + "{\"slot\":2,\"item\":\"oak_log\",\"count\":6}]", sorted(hidden.getAsJsonArray("inventory")));
        assertEquals(20.0, hidden.get("health").getAsDouble());
        assertEquals(20, hidden.get("food").getAsInt());
        assertEquals(300, hidden.get("oxygen").getAsInt());
        assertEquals("minecraft:plains", hidden.get("biome").getAsString());
        assertTrue(tick.get("timeOfDay").getAsLong() < 24000L);
        // Clears the cobweb so this block state does not carry into later tests.
        server.send("setblock 0 64 0 air");
    }

    /** Keys of each inventory entry in a fixed order, for comparison. */
    static String sorted(JsonArray inventory) {
        // Rebuilds each entry with only slot, item and count in that order, so the toString
        // comparison ignores key order and extra keys; the order of the array itself is kept.
        JsonArray out = new JsonArray();
        for (JsonElement e : inventory) {
            JsonObject o = new JsonObject();
            for (String k : new String[] {"slot", "item", "count"}) o.add(k, e.getAsJsonObject().get(k));
            out.add(o);
        }
        return out.toString();
    }

    @Test
    void tickSyncPayloadReachesEachPlayer() throws Exception {
        joinAndWait("tia");
        String line = server.awaitLine(l -> l.contains("tia <- mc_actions:tick_sync"));
        assertTrue(line.contains("serverId=test-server"), line);
        // The tick value must be a positive number with no leading zero.
        assertTrue(line.matches(".*tick=[1-9][0-9]*.*"), line);
    }

    @Test
    void heardAudioBatchCountsPacketsAndBytes() throws Exception {
        joinAndWait("val");
        server.send("voice val 120");
        server.send("voice val 80");
        JsonObject audio = server.awaitEvent("heard_audio_batch", d -> d.getAsJsonObject("listeners").has(uuid("val"))
                && d.get("packet_count").getAsInt() == 2);
        assertEquals(200, audio.get("opus_bytes").getAsInt());
        assertEquals(1, audio.get("listener_count").getAsInt());
        assertEquals("opus", audio.get("audio_codec").getAsString());
    }

    @Test
    void obsTickRefusesBelowOneAndSavesInterval() throws Exception {
        server.send("obsTick 0");
        // An interval of 0 is refused, and the following set to 20 must both answer and reach the
        // saved config file.
        server.awaitLine(l -> l.contains("found 0"));
        server.send("obsTick 20");
        server.awaitLine(l -> l.equals("Observation tick interval set to 20"));
        JsonObject saved = JsonParser.parseString(Files.readString(server.dir.resolve("config/easyllm.json"))).getAsJsonObject();
        assertEquals(20, saved.get("observationIntervalTicks").getAsInt());
        // The leading slash form must work too, and it restores the interval of 1 the other tests
        // rely on.
        server.send("/obsTick 1");
        server.awaitLine(l -> l.equals("Observation tick interval set to 1"));
    }

    @Test
    void obsWsListShowsConnectedEndpoint() throws Exception {
        server.send("obsWs list");
        server.awaitLine(l -> l.equals("- " + server.endpoint.uri() + " [connected]"));
    }

    @Test
    void obsWsAddValidatesSavesAndConnects() throws Exception {
        int port;
        // Opening and closing a socket on port 0 yields a free port with nothing listening on it
        // yet.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String uri = "ws://127.0.0.1:" + port;
        server.send("obsWs add http://127.0.0.1:" + port);
        server.awaitLine(l -> l.equals("Invalid websocket endpoint URI: http://127.0.0.1:" + port));
        server.send("obsWs add " + uri);
        server.awaitLine(l -> l.equals("Added websocket endpoint: " + uri));
        assertTrue(Files.readString(server.dir.resolve("config/easyllm.json")).contains(uri));
        // The extra space is trimmed before comparing, so this counts as a duplicate.
        server.send("obsWs add  " + uri);
        server.awaitLine(l -> l.equals("Websocket endpoint is already registered: " + uri));
        // The endpoint comes up after the add: the publisher connects by itself.
        ServerHarness.Endpoint second = ServerHarness.Endpoint.start(port);
        try {
            ServerHarness.await(second.events, e -> is(e, "type", "players_tick"), "event on the added endpoint");
        } finally {
            // Removing in finally keeps the shared config and publisher from pointing at a port
            // that is about to stop.
            server.send("obsWs remove " + uri);
            second.stop(1000);
        }
    }

    @Test
    void obsWsRemoveSavesAndDisconnects() throws Exception {
        ServerHarness.Endpoint second = ServerHarness.Endpoint.start(0);
        try {
            server.send("obsWs add " + second.uri());
            ServerHarness.await(second.events, e -> is(e, "type", "players_tick"), "event on the added endpoint");
            server.send("obsWs remove " + second.uri());
            server.awaitLine(l -> l.equals("Removed websocket endpoint: " + second.uri()));
            ServerHarness.await(second.closed, r -> true, "close");
            assertFalse(Files.readString(server.dir.resolve("config/easyllm.json")).contains(second.uri()));
            server.send("obsWs remove " + second.uri());
            server.awaitLine(l -> l.equals("Websocket endpoint not found: " + second.uri()));
        } finally {
            second.stop(1000);
        }
    }

    @Test
    void firstAccessStreamsNumberedSnapshotBatches() throws Exception {
        server.send("setblock 3 101 4 stone");
        server.send("setblock 1 100 0 oak_log[axis=x]");
        // The sync makes sure both setblock lines have run before first_access goes out over the
        // websocket, which is a separate channel.
        server.sync();
        // A first_access without bounds is refused; the connection goes on serving the next one.
        server.endpoint.sendToAll("{\"type\":\"first_access\",\"requestId\":\"bad\"}");
        // Bounds 0..9 on x and z and 100..109 on y hold 10·10·10 = 1000 blocks, sent as 512 items
        // with sequence 0 and 488 with sequence 1.
        subscribe("r9", 9, 109, 9, 0, 100, 0);
        JsonObject first = server.awaitEvent("block_snapshot", d -> is(d, "requestId", "r9") && is(d, "sequence", 0));
        JsonObject last = server.awaitEvent("block_snapshot", d -> is(d, "requestId", "r9") && is(d, "sequence", 1));
        assertFalse(first.get("complete").getAsBoolean());
        assertEquals(512, first.getAsJsonArray("items").size());
        assertTrue(last.get("complete").getAsBoolean());
        assertEquals(488, last.getAsJsonArray("items").size());
        assertEquals(JsonParser.parseString("{\"x\":0,\"y\":100,\"z\":0}"), first.getAsJsonObject("bounds").get("min"));
        // Index 1 being [1,100,0] means the items run with x varying fastest from the min corner.
        JsonObject log = first.getAsJsonArray("items").get(1).getAsJsonObject();
        assertEquals("[1,100,0]", log.get("pos").toString());
        assertEquals("oak_log", log.getAsJsonObject("block").get("blockName").getAsString());
        assertEquals("x", log.getAsJsonObject("block").getAsJsonObject("properties").get("axis").getAsString());
        boolean stone = false;
        // The stone at 3,101,4 is found by scanning the whole first batch, not by its index.
        for (JsonElement item : first.getAsJsonArray("items")) {
            stone |= item.getAsJsonObject().get("pos").toString().equals("[3,101,4]")
                    && is(item.getAsJsonObject().getAsJsonObject("block"), "blockName", "stone");
        }
        assertTrue(stone);
    }

    @Test
    void replacedSubscriptionStopsItsSnapshot() throws Exception {
        // "big" covers 201·10·201 = 404010 blocks. The small request replaces it, and once small
        // is complete no complete big snapshot may have arrived.
        server.endpoint.sendToAll("{\"type\":\"first_access\",\"requestId\":\"big\",\"min\":{\"x\":-100,\"y\":0,\"z\":-100},"
                + "\"max\":{\"x\":100,\"y\":9,\"z\":100}}");
        subscribe("small", 0, 0, 0, 1, 1, 1);
        assertFalse(server.endpoint.events.stream().anyMatch(e -> is(e, "type", "block_snapshot")
                && is(e.getAsJsonObject("data"), "requestId", "big") && e.getAsJsonObject("data").get("complete").getAsBoolean()));
    }

    @Test
    void blockUpdateInsideSubscriptionReportsOldAndNew() throws Exception {
        subscribe("r10", 30, 64, 30, 32, 66, 32);
        // 40,64,40 lies outside 30..32 and must never be reported; it is sent before the change
        // inside the bounds.
        server.send("setblock 40 64 40 stone");
        server.send("setblock 31 65 31 stone");
        JsonObject update = server.awaitEvent("block_update", d -> d.get("pos").toString().equals("[31,65,31]"));
        assertEquals("air", update.getAsJsonObject("old").get("blockName").getAsString());
        assertEquals("stone", update.getAsJsonObject("new").get("blockName").getAsString());
        assertEquals("minecraft:overworld", update.get("dimension").getAsString());
        assertFalse(server.endpoint.events.stream().anyMatch(e -> is(e, "type", "block_update")
                && e.getAsJsonObject("data").get("pos").toString().equals("[40,64,40]")));
    }

    @Test
    void blockBreakReportsBlockPlayerAndTool() throws Exception {
        subscribe("r11", 50, 64, 50, 50, 64, 50);
        joinAndWait("bea");
        server.send("give bea diamond_pickaxe 1");
        server.send("setblock 50 64 50 stone");
        server.send("break bea 50 64 50");
        JsonObject broken = server.awaitEvent("block_break", d -> d.get("pos").toString().equals("[50,64,50]"));
        assertEquals("stone", broken.getAsJsonObject("block").get("blockName").getAsString());
        assertEquals("bea", broken.getAsJsonObject("player").get("name").getAsString());
        assertEquals(uuid("bea"), broken.getAsJsonObject("player").get("uuid").getAsString());
        assertEquals("diamond_pickaxe", broken.getAsJsonObject("tool").get("itemName").getAsString());
        assertEquals(1, broken.getAsJsonObject("tool").get("count").getAsInt());
        assertFalse(broken.get("instabuild").getAsBoolean());
    }

    @Test
    void chatReportsMessageAndPlayer() throws Exception {
        joinAndWait("cid");
        server.send("chat cid hello there world");
        JsonObject chat = server.awaitEvent("chat", d -> d.getAsJsonObject("player").get("name").getAsString().equals("cid"));
        assertEquals("hello there world", chat.get("message").getAsString());
        // The decorated text equals the plain message here.
        assertEquals("hello there world", chat.get("decorated").getAsString());
        assertFalse(chat.get("fullyFiltered").getAsBoolean());
        assertFalse(chat.get("chatType").getAsString().isEmpty());
    }

    @Test
    void containerDiffReportsAddedAndRemovedWithBothChestHalves() throws Exception {
        // Adjacent chests at x 60 and 61 form one double chest, so positions lists both.
        server.send("setblock 60 64 0 chest");
        server.send("setblock 61 64 0 chest");
        server.send("setblock 60 64 2 crafting_table");
        joinAndWait("cat");
        // The crafting table menu has no tracked slots, so this open, put and close emit no
        // container_diff, and the first event awaited belongs to the chest.
        server.send("open cat 60 64 2");
        server.send("put cat 1 oak_log 1");
        server.send("close cat");
        server.send("open cat 60 64 0");
        server.send("put cat 0 oak_log 5");
        // Slot 30 is past a single chest's 27 slots, so it lies in the other half.
        server.send("put cat 30 stone 1");
        server.send("close cat");
        JsonObject first = server.awaitEvent("container_diff", d -> is(d.getAsJsonObject("player"), "name", "cat"));
        assertEquals("[\"60,64,0\",\"61,64,0\"]", first.get("positions").toString());
        assertEquals(JsonParser.parseString("{\"oak_log\":5,\"stone\":1}"), first.get("added"));
        assertEquals("{}", first.get("removed").toString());
        server.send("open cat 60 64 0");
        // Slot 0 goes from 5 logs to 2, so the diff is removed oak_log 3 with nothing added; the
        // stone is unchanged and appears in neither map.
        server.send("put cat 0 oak_log 2");
        server.send("close cat");
        JsonObject second = server.awaitEvent("container_diff", d -> is(d.getAsJsonObject("player"), "name", "cat")
                && d != first);
        assertEquals("{\"oak_log\":3}", second.get("removed").toString());
        assertEquals("{}", second.get("added").toString());
    }

    @Test
    void craftItemByClickAndShiftClick() throws Exception {
        server.send("setblock 70 64 0 crafting_table");
        joinAndWait("dan");
        server.send("open dan 70 64 0");
        server.send("put dan 1 oak_log 2");
        // In the crafting menu slot 0 is the result and slot 1 a grid slot; one log crafts 4
        // planks.
        server.send("click dan 0 0 PICKUP");
        JsonObject click = server.awaitEvent("craft_item", d -> is(d, "playerName", "dan") && is(d, "mode", "click"));
        assertEquals("oak_planks", click.get("item").getAsString());
        assertEquals(4, click.get("count").getAsInt());
        assertEquals("minecraft:oak_planks", click.get("recipe").getAsString());
        assertEquals("{\"oak_log\":1}", click.get("consumed").toString());
        assertEquals("70,64,0", click.get("tablePos").getAsString());
        assertEquals("minecraft:overworld", click.get("dimension").getAsString());
        // Fills slot 1 with 2 logs again before the shift-click.
        server.send("put dan 1 oak_log 2");
        server.send("click dan 0 0 QUICK_MOVE");
        JsonObject shift = server.awaitEvent("craft_item", d -> is(d, "playerName", "dan") && is(d, "mode", "shift_click"));
        assertEquals(4, shift.get("count").getAsInt());
        assertEquals("minecraft:oak_planks", shift.get("recipe").getAsString());
        assertEquals("{\"oak_log\":1}", shift.get("consumed").toString());
        // One event a craft: the two logs make two crafts.
        server.awaitEvent("craft_item", d -> is(d, "playerName", "dan") && is(d, "mode", "shift_click") && d != shift);
        server.send("close dan");
    }

    @Test
    void itemPickupWholeAndPartial() throws Exception {
        joinAndWait("eve");
        server.send("drop 0 64 0 stone 10");
        // substring(20) cuts off the 20 characters of "Spawned item entity " and leaves the entity
        // id.
        int whole = Integer.parseInt(server.awaitLine(l -> l.startsWith("Spawned item entity ")).substring(20));
        server.send("touch eve " + whole);
        JsonObject first = server.awaitEvent("item_pickup", d -> is(d, "entityId", whole));
        assertEquals(10, first.getAsJsonObject("item").get("count").getAsInt());
        assertEquals("stone", first.getAsJsonObject("item").get("itemName").getAsString());
        assertEquals(0, first.get("remaining").getAsInt());
        assertEquals("eve", first.getAsJsonObject("player").get("name").getAsString());
        // 2240 dirt is 35 stacks of 64, which together with the stone stack fills all 36 main
        // slots. The next 64 stone can then only top up the stack of 10, so 54 are taken and 10
        // remain.
        server.send("give eve dirt 2240");
        server.send("drop 0 64 0 stone 64");
        int partial = Integer.parseInt(server.awaitLine(l -> l.startsWith("Spawned item entity ")
                && !l.equals("Spawned item entity " + whole)).substring(20));
        server.send("touch eve " + partial);
        JsonObject second = server.awaitEvent("item_pickup", d -> is(d, "entityId", partial));
        assertEquals(54, second.getAsJsonObject("item").get("count").getAsInt());
        assertEquals(10, second.get("remaining").getAsInt());
    }

    @Test
    void moveStartThenEndAfterStanding() throws Exception {
        joinAndWait("fay");
        server.send("move fay 3 64 4");
        JsonObject start = server.awaitEvent("player_move_start", d -> is(d.getAsJsonObject("player"), "name", "fay"));
        assertEquals("0.0,64.0,0.0", start.get("from").getAsString());
        assertEquals("3.0,64.0,4.0", start.get("to").getAsString());
        JsonObject end = server.awaitEvent("player_move_end", d -> is(d.getAsJsonObject("player"), "name", "fay"));
        assertEquals("0.0,64.0,0.0", end.get("from").getAsString());
        // The distance from 0,64,0 to 3,64,4 is sqrt(9 + 16) = 5.
        assertEquals(5.0, end.get("straightDistance").getAsDouble());
        assertTrue(end.get("durationTicks").getAsLong() >= 0L);
    }

    @Test
    void swingReportsHand() throws Exception {
        joinAndWait("gus");
        server.send("swing gus off");
        JsonObject swing = server.awaitEvent("swing_hand", d -> is(d, "playerName", "gus"));
        assertEquals("OFF_HAND", swing.get("hand").getAsString());
        assertEquals(uuid("gus"), swing.get("playerUuid").getAsString());
    }
}
