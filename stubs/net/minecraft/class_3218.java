// Stand-in for Minecraft 1.21.1's ServerLevel (class_3218): players, item entities and the level tick.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final List<class_3222> players = new ArrayList<>();
    private final Map<Integer, class_1297> entities = new HashMap<>();

    public class_3218(MinecraftServer server, class_5321<class_1937> dimension) { super(server, dimension); }

    public List<class_3222> method_18456() { return players; }

    /**
     * Always succeeds here; the real level can refuse an entity, and it also finds players by id.
     */
    public boolean method_8649(class_1297 entity) {
        if (entity instanceof class_3222 player) players.add(player);
        else entities.put(entity.method_5628(), entity);
        return true;
    }

    public class_1297 method_8469(int id) { return entities.get(id); }

    public void method_18765(BooleanSupplier hasTimeLeft) {
        for (class_3222 player : players) player.method_5773();
        dayTime++;
        entities.values().removeIf(class_1297::method_31481);
    }
}
