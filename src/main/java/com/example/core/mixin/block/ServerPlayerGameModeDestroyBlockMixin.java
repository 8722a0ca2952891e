/*
 * Reports a block_break event when a block is destroyed through the server game-mode object, but
 * only to connections subscribed to that position. The HEAD hook on destroyBlock stores the block
 * state before removal in core$oldState. The RETURN hook reads that state back once the call
 * reports success. It then builds a map with the dimension, position, old block, player, main-hand
 * tool and instabuild flag, and hands it to ActionReporter.emitToConnections. The stored state is
 * one field that every call overwrites, so each RETURN hook reads what the HEAD hook of the same
 * call wrote just before.
 */
package com.example.core.mixin.block;

import com.example.core.ActionReporter;
import com.example.core.BlockSubscriptionManager;
import com.example.core.RegistryIdFormat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3225;
import net.minecraft.class_7225;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Reports break actions including tool and instabuild flag.
 */
@Mixin(class_3225.class)
public abstract class ServerPlayerGameModeDestroyBlockMixin {

    /**
     * field_14007 is used as the level for the block lookup, dimension key and server tick;
     * field_14008 is the player whose break is reported.
     */
    @Shadow protected class_3218 field_14007;
    @Shadow protected class_3222 field_14008;

    /**
     * The pre-destroy state is kept here because by RETURN the world already holds whatever replaced
     * the block.
     */
    @Unique
    private class_2680 core$oldState;

    /**
     * Runs before destroyBlock does anything, so the lookup still sees the block that is about to
     * go.
     */
    @Inject(
        method = "destroyBlock(Lnet/minecraft/core/BlockPos;)Z",
        at = @At("HEAD")
    )
    private void core$captureOldState(class_2338 pos, CallbackInfoReturnable<Boolean> cir) {
        core$oldState = field_14007.method_8320(pos);
    }

    @Inject(
        method = "destroyBlock(Lnet/minecraft/core/BlockPos;)Z",
        at = @At("RETURN")
    )
    private void core$onDestroyBlock(class_2338 pos, CallbackInfoReturnable<Boolean> cir) {
        if (!cir.getReturnValue()) return; // destroy failed
        var oldState = core$oldState;
        // An air state means there was no block to break, so no event is sent.
        if (oldState == null || oldState.method_26215()) return;

        // The subscription lookup comes before any serialization, so a position nobody watches
        // costs only this check.
        var connectionIds = BlockSubscriptionManager.getMatchingConnectionIds(
            field_14007.method_27983().method_29177().toString(), pos);
        if (connectionIds.isEmpty()) return;

        long tick = field_14007.method_8503().method_3780();
        Map<String, Object> data = new HashMap<>();
        data.put("dimension", field_14007.method_27983().method_29177().toString());
        data.put("pos", List.of(pos.method_10263(), pos.method_10264(), pos.method_10260()));
        data.put("block", serializeState(oldState));
        data.put("player", serializePlayer(field_14008));
        // The tool is the main-hand stack; serializeItem turns an empty hand into null, so the
        // "tool" key is still present, with a null value.
        data.put("tool", serializeItem(field_14008.method_6047(), field_14007.method_30349()));
        // This is read at RETURN, after the destroy has run.
        data.put("instabuild", field_14008.method_31549().field_7477);
        ActionReporter.emitToConnections(connectionIds, "block_break", tick, data);
    }

    @Unique
    private static Map<String, Object> serializePlayer(class_3222 p) {
        Map<String, Object> m = new HashMap<>();
        m.put("name", p.method_7334().getName());
        m.put("uuid", p.method_5667().toString());
        return m;
    }

    @Unique
    private static Map<String, Object> serializeItem(class_1799 stack, class_7225.class_7874 registries) {
        // Null or empty stacks give null rather than an empty map.
        if (stack == null || stack.method_7960()) return null;
        Map<String, Object> m = new HashMap<>();
        m.put("itemName", RegistryIdFormat.itemId(stack));
        m.put("count", stack.method_7947());
        m.put("damage", stack.method_7919());
        // method_57375 is given the level's registry access, and its result is stored as a string.
        m.put("nbt", stack.method_57375(registries).toString());
        return m;
    }

    @Unique
    private static Map<String, Object> serializeState(class_2680 state) {
        // stateId is the numeric id that class_2248.method_9507 gives this exact state;
        // "properties" maps each property name to its value's string form.
        Map<String, Object> m = new HashMap<>();
        m.put("blockName", RegistryIdFormat.blockId(state.method_26204()));
        m.put("stateId", class_2248.method_9507(state));
        Map<String, Object> props = new HashMap<>();
        state.method_11656().forEach((prop, value) -> props.put(prop.method_11899(), value.toString()));
        m.put("properties", props);
        return m;
    }
}
