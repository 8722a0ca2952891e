// Stand-in for Minecraft 1.21.1's MinecraftServer: the overworld, players, recipes and the 20 ticks/s loop fed by console lines.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.LockSupport;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1863;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5321;
import net.minecraft.class_5455;
import net.minecraft.class_7157;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MinecraftServer implements Executor {
    private static final Logger LOGGER = LogManager.getLogger();
    private final Map<class_5321<class_1937>, class_3218> levels = new LinkedHashMap<>();
    private final class_3324 playerList = new class_3324();
    private final class_1863 recipeManager = new class_1863();
    private final class_5455 registryAccess = new class_5455() {};
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Queue<String> consoleInput = new ConcurrentLinkedQueue<>();
    private boolean running = true;
    private int tickCount;

    public MinecraftServer() {
        levels.put(class_1937.field_25179, new class_3218(this, class_1937.field_25179));
    }

    public class_3324 method_3760() { return playerList; }

    public int method_3780() { return tickCount; }

    public class_3218 method_3847(class_5321<class_1937> dimension) { return levels.get(dimension); }

    public class_3218 method_30002() { return levels.get(class_1937.field_25179); }

    public class_1863 method_3772() { return recipeManager; }

    public class_5455 method_30611() { return registryAccess; }

    @Override
    public void execute(Runnable task) { tasks.add(task); }

    public void runServer() {
        Thread.currentThread().setName("Server thread");
        long start = System.nanoTime();
        LOGGER.info("Starting minecraft server version 1.21.1");
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157() {}, class_2170.class_5364.DEDICATED);
        LOGGER.info("Done ({})!", String.format("%.3fs", (System.nanoTime() - start) / 1.0E9));
        // SERVER_STARTING is never fired here, though Fabric fires it before SERVER_STARTED on the
        // real server.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
        Thread console = new Thread(this::readConsole, "Server console handler");
        console.setDaemon(true);
        console.start();
        for (long next = System.nanoTime(); running; next += 50_000_000L) {
            tickServer();
            LockSupport.parkNanos(next + 50_000_000L - System.nanoTime());
        }
        LOGGER.info("Stopping server");
        // SERVER_STOPPED never follows here, and no level is saved on the way out.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
    }

    private void readConsole() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) consoleInput.add(line);
        } catch (IOException e) {
            LOGGER.error("Exception handling console input", e);
        }
        // End of input stops the server here; the real console thread only stops reading.
        consoleInput.add("stop");
    }

    private void tickServer() {
        tickCount++;
        for (String line; running && (line = consoleInput.poll()) != null; ) handleConsoleInput(line.strip());
        for (Runnable task; (task = tasks.poll()) != null; ) {
            try {
                task.run();
            } catch (RuntimeException e) {
                LOGGER.error("Error executing task", e);
            }
        }
        // Only END_WORLD_TICK fires here; Fabric on the real server also fires START_WORLD_TICK
        // and the server-wide tick events.
        for (class_3218 level : levels.values()) {
            level.method_18765(() -> true);
            ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(level);
        }
    }

    private void handleConsoleInput(String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        // Caught before the dispatcher here; the real server runs stop as a registered command.
        if (command.equals("stop")) {
            running = false;
        } else if (!command.isEmpty() && !PlayerActions.run(this, command)) {
            try {
                dispatcher.execute(command, new class_2168(4));
            } catch (CommandSyntaxException e) {
                System.out.println(e.getMessage());
            } catch (RuntimeException e) {
                System.out.println("An unexpected error occurred trying to execute that command: " + e);
            }
        }
    }
}
