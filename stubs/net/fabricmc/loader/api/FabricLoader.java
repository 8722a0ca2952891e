// Stand-in for Fabric Loader's FabricLoader: the config directory and the ids of the mods the launcher found.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public interface FabricLoader {
    static FabricLoader getInstance() { return Impl.INSTANCE; }

    Path getConfigDir();

    boolean isModLoaded(String id);

    final class Impl implements FabricLoader {
        static final Impl INSTANCE = new Impl();
        public final Set<String> mods = ConcurrentHashMap.newKeySet();

        public Path getConfigDir() { return Path.of("config").toAbsolutePath(); }

        public boolean isModLoaded(String id) { return mods.contains(id); }
    }
}
