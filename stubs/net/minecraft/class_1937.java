// Stand-in for Minecraft 1.21.1's Level (class_1937): stored block states and block entities.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.MinecraftServer;

public abstract class class_1937 {
    public static final class_5321<class_1937> field_25179 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("minecraft", "overworld"));
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    private final class_4543 biomeManager = new class_4543();
    private final MinecraftServer server;
    private final class_5321<class_1937> dimension;
    protected long dayTime;

    protected class_1937(MinecraftServer server, class_5321<class_1937> dimension) {
        this.server = server;
        this.dimension = dimension;
    }

    public class_2680 method_8320(class_2338 pos) { return blocks.getOrDefault(pos, class_2246.field_10124.method_9564()); }

    /**
     * Flags are ignored and no neighbour updates run; the height limits are fixed at the
     * overworld's, not taken from the dimension.
     */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        if (pos.method_10264() < -64 || pos.method_10264() > 319) return false;
        class_2338 key = pos.method_10062();
        class_2680 old = method_8320(key);
        if (old == state) return false;
        if (state.method_26215()) blocks.remove(key);
        else blocks.put(key, state);
        if (old.method_26204() != state.method_26204()) {
            blockEntities.remove(key);
            // Only chests get a block entity here.
            if (state.method_27852(class_2246.field_10034)) blockEntities.put(key, new class_2595(key));
        }
        return true;
    }

    public class_2586 method_8321(class_2338 pos) { return blockEntities.get(pos); }

    public boolean method_8608() { return false; }

    /**
     * Every position counts as loaded.
     */
    public boolean method_22340(class_2338 pos) { return true; }

    public class_5321<class_1937> method_27983() { return dimension; }

    public MinecraftServer method_8503() { return server; }

    public class_1863 method_8433() { return server.method_3772(); }

    public long method_8532() { return dayTime; }

    public class_4543 method_22385() { return biomeManager; }

    public class_5455 method_30349() { return server.method_30611(); }
}
