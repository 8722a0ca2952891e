/*
 * Mod entry point that loads the config, creates one shared multi-endpoint publisher, and
 * registers server start, world tick and server stop hooks plus admin commands. On start it
 * requires MC_SERVER_ID, stamps it into both reporters, clears subscriptions, then installs and
 * connects the publisher. On stop it tears that down and always falls back to the no-op publisher.
 * Each overworld tick advances a counter, and every interval-th tick emits player and world
 * observations, any pending voice audio, and a tick broadcast.
 */
package com.example.core;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.List;
import java.util.Map;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_1937;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

public final class MainMod implements ModInitializer {
    /**
     * Counts overworld ticks since the mod loaded. SERVER_STARTED does not reset it, and it only
     * gates how often emission happens.
     */
    private static long tickCounter = 0L;

    @Override
    public void onInitialize() {
        ModLog.LOGGER.info("Easy LLM initialized");
        ObservationConfig.load();

        MultiWebSocketPublisher pub = new MultiWebSocketPublisher();

        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // A missing or blank id throws instead of falling back to the localhost:0 default.
            String serverId = System.getenv("MC_SERVER_ID");
            if (serverId == null || serverId.isBlank()) {
                throw new IllegalStateException("MC_SERVER_ID is required. Set MC_SERVER_ID to a stable server identifier.");
            }
            ActionReporter.setServerId(serverId);
            TickBroadcaster.setServerId(serverId);
            // Subscriptions are cleared before the publisher is installed and started, so no
            // connection id from an earlier run survives into this one.
            BlockSubscriptionManager.clearAll();
            ActionReporter.setPublisher(pub);
            // The server is set before start, so endpoints that addEndpoint creates during start
            // receive it.
            pub.setServer(server);
            pub.start();
        });

        ServerTickEvents.END_WORLD_TICK.register(world -> {
            // Only the overworld drives the observation clock
            if (world.method_27983() != class_1937.field_25179) {
                return;
            }

            tickCounter++;
            // The interval is read on every tick. With interval 20, ticks 20, 40, 60 and so on
            // emit. setInterval keeps the interval at least 1, so this modulo never divides by
            // zero.
            if (tickCounter % ObservationConfig.getInterval() != 0L) {
                return;
            }

            // Within an emitting tick, the world snapshot goes first, then audio, then the tick
            // broadcast.
            PlayerWorldSnapshot.emitTick(world);
            emitVoiceAudioIfPresent(world.method_8503().method_3780());
            TickBroadcaster.broadcast(world.method_8503());
        });

        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            try {
                // Clearing subscriptions first means any snapshot still running stops at its next
                // isActive check.
                BlockSubscriptionManager.clearAll();
                pub.setServer(null);
                pub.close();
            } finally {
                // This runs in finally, so the reporter stops using the closed publisher even if
                // close throws.
                ActionReporter.setPublisher(ActionPublisher.noop());
            }
        });

        PayloadTypeRegistry.playS2C().register(TickSyncPayload.TYPE, TickSyncPayload.CODEC);

        registerCommands(pub);
    }

    private void registerCommands(MultiWebSocketPublisher publisher) {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // obsTick needs permission level 2 and an integer of at least 1. The new interval is
            // saved immediately, so it persists across restarts.
            dispatcher.register(class_2170.method_9247("obsTick")
                .requires(src -> src.method_9259(2))
                .then(class_2170.method_9244("interval", IntegerArgumentType.integer(1))
                    .executes(ctx -> {
                        int value = IntegerArgumentType.getInteger(ctx, "interval");
                        ObservationConfig.setInterval(value);
                        ObservationConfig.save();
                        ctx.getSource().method_9226(() -> class_2561.method_43470("Observation tick interval set to " + value), true);
                        return 1;
                    })));

            // list, add and remove share the same permission gate. add and remove save the config
            // first and then resync the live publisher from the saved list.
            dispatcher.register(class_2170.method_9247("obsWs")
                .requires(src -> src.method_9259(2))
                .then(class_2170.method_9247("list")
                    .executes(ctx -> {
                        List<String> endpoints = ObservationConfig.getWebsocketUris();
                        if (endpoints.isEmpty()) {
                            ctx.getSource().method_45068(class_2561.method_43470("No websocket endpoints configured"));
                            return 0;
                        }

                        ctx.getSource().method_45068(class_2561.method_43470("Configured websocket endpoints:"));
                        for (String endpoint : endpoints) {
                            // Status is looked up by the configured string, which is the
                            // normalized key the publisher also uses. A configured endpoint
                            // without a live publisher shows disconnected.
                            String status = publisher.isConnected(endpoint) ? "connected" : "disconnected";
                            ctx.getSource().method_45068(class_2561.method_43470("- " + endpoint + " [" + status + "]"));
                        }
                        return endpoints.size();
                    }))
                .then(class_2170.method_9247("add")
                    .then(class_2170.method_9244("uri", StringArgumentType.greedyString())
                        .executes(ctx -> {
                            String uri = StringArgumentType.getString(ctx, "uri");
                            String normalizedUri = ObservationConfig.normalizeWebsocketUri(uri);
                            if (normalizedUri == null) {
                                ctx.getSource().method_9213(class_2561.method_43470("Invalid websocket endpoint URI: " + uri));
                                return 0;
                            }

                            if (ObservationConfig.getWebsocketUris().contains(normalizedUri)) {
                                ctx.getSource().method_9213(class_2561.method_43470("Websocket endpoint is already registered: " + normalizedUri));
                                return 0;
                            }

                            if (!ObservationConfig.addWebsocketUri(uri)) {
                                ctx.getSource().method_9213(class_2561.method_43470("Failed to add websocket endpoint: " + uri));
                                return 0;
                            }

                            ObservationConfig.save();
                            // syncEndpoints creates the new endpoint and starts it at once if the
                            // publisher has already started.
                            publisher.syncEndpoints(ObservationConfig.getWebsocketUris());
                            ctx.getSource().method_9226(() -> class_2561.method_43470("Added websocket endpoint: " + uri), true);
                            return 1;
                        })))
                .then(class_2170.method_9247("remove")
                    .then(class_2170.method_9244("uri", StringArgumentType.greedyString())
                        .executes(ctx -> {
                            String uri = StringArgumentType.getString(ctx, "uri");
                            if (!ObservationConfig.removeWebsocketUri(uri)) {
                                ctx.getSource().method_9213(class_2561.method_43470("Websocket endpoint not found: " + uri));
                                return 0;
                            }

                            ObservationConfig.save();
                            publisher.syncEndpoints(ObservationConfig.getWebsocketUris());
                            ctx.getSource().method_9226(() -> class_2561.method_43470("Removed websocket endpoint: " + uri), true);
                            return 1;
                        }))));
        });
    }

    private static void emitVoiceAudioIfPresent(long tick) {
        // Emits only when the drained map has entries, using the event type from the config.
        Map<String, Object> audioData = VoiceTelemetryAccessor.drainAudioEventData();
        if (!audioData.isEmpty()) {
            ActionReporter.emit(ObservationConfig.getAudioEventType(), tick, audioData);
        }
    }
}
