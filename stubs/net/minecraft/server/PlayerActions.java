// Stand-in for the game clients: each console action line makes the call the real server makes for that player action.
package net.minecraft.server;

import com.example.audiolink.api.AudioTelemetryApi;
import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.class_1258;
import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1714;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2556;
import net.minecraft.class_2586;
import net.minecraft.class_2595;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_2879;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3914;
import net.minecraft.class_7471;
import net.minecraft.class_7923;

final class PlayerActions {
    private static final List<String> USAGES = List.of("join <name>", "move <name> <x> <y> <z>",
            "give <name> <item> <count>", "setblock <x> <y> <z> <block>[prop=value,...]", "break <name> <x> <y> <z>",
            "chat <name> <text>", "swing <name> [off]", "drop <x> <y> <z> <item> <count>", "touch <name> <entityId>",
            "open <name> <x> <y> <z>", "put <name> <slot> <item> <count>",
            "click <name> <slot> <button> <PICKUP|QUICK_MOVE>", "close <name>", "voice <name> <opusBytes>");

    private PlayerActions() {
    }

    /** Runs an action line; false when its first word is not an action. */
    static boolean run(MinecraftServer server, String line) {
        String[] a = line.split(" +");
        String usage = USAGES.stream().filter(u -> u.startsWith(a[0] + " ")).findFirst().orElse(null);
        if (usage == null) return false;
        try {
            if (a.length - 1 < usage.chars().filter(c -> c == '<').count()) throw new IndexOutOfBoundsException();
            act(server, server.method_30002(), a, line);
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            System.out.println("Usage: " + usage);
        } catch (RuntimeException e) {
            System.out.println(a[0] + " failed: " + e.getMessage());
        }
        return true;
    }

    private static void act(MinecraftServer server, class_3218 level, String[] a, String line) {
        switch (a[0]) {
            case "join" -> join(server, level, a[1]);
            case "setblock" -> System.out.println(level.method_8652(pos(a, 1), state(line.split(" +", 5)[4].replace(" ", "")), 3)
                    ? "Changed the block at " + pos(a, 1) : "Could not set the block");
            case "drop" -> {
                class_1542 entity = new class_1542(level, Double.parseDouble(a[1]), Double.parseDouble(a[2]),
                        Double.parseDouble(a[3]), new class_1799(item(a[4]), Integer.parseInt(a[5])));
                level.method_8649(entity);
                System.out.println("Spawned item entity " + entity.method_5628());
            }
            default -> act(server, level, player(server, a[1]), a, line);
        }
    }

    private static void act(MinecraftServer server, class_3218 level, class_3222 player, String[] a, String line) {
        switch (a[0]) {
            // Sets the position directly, without the speed and collision checks the real server
            // applies to movement packets.
            case "move" -> player.method_5814(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
            case "give" -> {
                class_1799 stack = new class_1799(item(a[2]), Integer.parseInt(a[3]));
                int count = stack.method_7947();
                player.method_31548().method_7394(stack);
                System.out.println("Gave " + (count - stack.method_7947()) + " " + id(a[2]) + " to " + a[1]);
            }
            // Breaks at once and at any distance; the real server checks reach and digging
            // progress first.
            case "break" -> {
                if (!player.field_13974.method_14266(pos(a, 2))) System.out.println("Nothing to break at " + pos(a, 2));
            }
            // Sends an unsigned message with none of the chat validation the real server applies
            // to client chat.
            case "chat" -> server.method_3760().method_43673(new class_7471(line.split(" +", 3)[2], null), player,
                    class_2556.bind(class_2556.CHAT, player));
            case "swing" -> player.field_13987.method_12052(new class_2879(a.length > 2 && a[2].equals("off")
                    ? class_1268.OFF_HAND : class_1268.MAIN_HAND));
            case "touch" -> {
                class_1297 entity = level.method_8469(Integer.parseInt(a[2]));
                if (!(entity instanceof class_1542 item) || item.method_31481()) throw new IllegalArgumentException("no item entity " + a[2]);
                // Picks up at any distance; real players only touch items their bounding box
                // reaches.
                item.method_5694(player);
            }
            case "open" -> {
                // Opens at any distance, with none of the reach checks a real right click on a
                // block goes through.
                player.openMenu(menuAt(level, player, pos(a, 2)));
                int size = player.field_7512.field_7761.size();
                System.out.println("Opened a menu of " + size + " slots for " + a[1] + ", inventory from slot " + (size - 36));
            }
            case "put" -> slot(player, a[2]).method_7673(new class_1799(item(a[3]), Integer.parseInt(a[4])));
            case "click" -> {
                slot(player, a[2]);
                // Skips the container id and state id checks the real click handler makes.
                player.field_7512.method_7593(Integer.parseInt(a[2]), Integer.parseInt(a[3]), clickType(a[4]), player);
            }
            case "close" -> player.closeContainer();
            case "voice" -> AudioTelemetryApi.recordHeardPacket(player.method_5667(), Integer.parseInt(a[2]));
            default -> throw new IllegalStateException(a[0]);
        }
    }

    private static void join(MinecraftServer server, class_3218 level, String name) {
        if (server.method_3760().getPlayerByName(name) != null) throw new IllegalArgumentException(name + " is already online");
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        class_3222 player = new class_3222(level, new GameProfile(uuid, name));
        new class_3244(player);
        player.method_5814(0, 64, 0);
        server.method_3760().placeNewPlayer(player);
    }

    private static class_1703 menuAt(class_3218 level, class_3222 player, class_2338 pos) {
        if (level.method_8321(pos) instanceof class_2595 chest) {
            class_2586 west = level.method_8321(new class_2338(pos.method_10263() - 1, pos.method_10264(), pos.method_10260()));
            class_2586 east = level.method_8321(new class_2338(pos.method_10263() + 1, pos.method_10264(), pos.method_10260()));
            class_1263 container = west instanceof class_2595 w ? new class_1258(w, chest)
                    : east instanceof class_2595 e ? new class_1258(chest, e) : chest;
            return new class_1707(player.method_31548(), container);
        }
        if (level.method_8320(pos).method_27852(class_2246.field_9980)) {
            return new class_1714(player.method_31548(), class_3914.method_17392(level, pos));
        }
        throw new IllegalArgumentException("nothing to open at " + pos);
    }

    private static class_3222 player(MinecraftServer server, String name) {
        class_3222 player = server.method_3760().getPlayerByName(name);
        if (player == null) throw new IllegalArgumentException("no player named " + name);
        return player;
    }

    private static class_1735 slot(class_3222 player, String index) {
        if (player.field_7512 == null) throw new IllegalArgumentException(player.method_7334().getName() + " has no open menu");
        int i = Integer.parseInt(index);
        if (i < 0 || i >= player.field_7512.field_7761.size()) throw new IllegalArgumentException("no slot " + i + " in the open menu");
        return player.field_7512.field_7761.get(i);
    }

    private static class_1713 clickType(String name) {
        for (class_1713 type : class_1713.values()) {
            if (type.toString().equals(name)) return type;
        }
        throw new IllegalArgumentException("unknown click type " + name);
    }

    private static class_2338 pos(String[] a, int i) {
        return new class_2338(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }

    private static class_2960 id(String s) {
        class_2960 id = class_2960.method_12829(s);
        if (id == null) throw new IllegalArgumentException("invalid id " + s);
        return id;
    }

    private static class_1792 item(String s) { return class_7923.field_41178.method_10223(id(s)); }

    private static class_2680 state(String s) {
        int open = s.indexOf('[');
        Map<class_2769<?>, Comparable<?>> properties = new HashMap<>();
        if (open >= 0) {
            if (!s.endsWith("]")) throw new IllegalArgumentException("expected ] at the end of " + s);
            for (String entry : s.substring(open + 1, s.length() - 1).split(",")) {
                String[] kv = entry.split("=");
                if (kv.length != 2) throw new IllegalArgumentException("expected property=value in " + s);
                properties.put(class_2769.named(kv[0]), kv[1]);
            }
        }
        return class_7923.field_41175.method_10223(id(open < 0 ? s : s.substring(0, open))).state(properties);
    }
}
