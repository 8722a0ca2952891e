package com.example.core.mixin.block;

import com.example.core.ActionReporter;
import com.example.core.BlockSubscriptionManager;
import com.example.core.RegistryIdFormat;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Reports block state changes via setBlock.
 * Skips emission on the client side.
 * Old state is captured at HEAD; event is emitted at TAIL after world write.
 */
@Mixin(class_1937.class)
public abstract class ServerLevelSetBlockMixin {

    /**
     * Holds the states read at HEAD so the TAIL hook can compare them with the new one. A setBlock
     * run from inside another pushes and pops its own, so the outer call keeps its old state.
     */
    private final ArrayDeque<class_2680> core$oldStates = new ArrayDeque<>();

    @Inject(
        method = "setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;I)Z",
        at = @At("HEAD")
    )
    private void core$captureOldState(class_2338 pos, class_2680 newState, int flags, CallbackInfoReturnable<Boolean> cir) {
        class_1937 level = (class_1937)(Object)this;
        // This is read before the method body writes, so it is the state being replaced.
        core$oldStates.push(level.method_8320(pos));
    }

    @Inject(
        method = "setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;I)Z",
        at = @At("TAIL")
    )
    private void core$onSetBlock(class_2338 pos, class_2680 newState, int flags, CallbackInfoReturnable<Boolean> cir) {
        var oldState = core$oldStates.pop();
        // A false return means nothing was written, so there is no change to report.
        if (!cir.getReturnValue()) return; // write failed
        // A write that leaves the state unchanged produces no event.
        if (oldState == null || oldState.equals(newState)) return;

        var level = (class_1937)(Object)this;
        // Client-side levels stop here, so only the server emits.
        if (level.method_8608()) return;

        var connectionIds = BlockSubscriptionManager.getMatchingConnectionIds(
            level.method_27983().method_29177().toString(), pos);
        // The subscriber lookup runs before the payload is built, so positions nobody watches cost
        // no serialization.
        if (connectionIds.isEmpty()) return;

        long tick = level.method_8503().method_3780();
        Map<String, Object> data = new HashMap<>();
        data.put("dimension", level.method_27983().method_29177().toString());
        data.put("pos", List.of(pos.method_10263(), pos.method_10264(), pos.method_10260()));
        data.put("old", serializeState(oldState));
        data.put("new", serializeState(newState));
        ActionReporter.emitToConnections(connectionIds, "block_update", tick, data);
    }

    /**
     * Produces the block id, the numeric state id, and each property name mapped to its value's
     * string form.
     */
    private static Map<String, Object> serializeState(class_2680 state) {
        Map<String, Object> m = new HashMap<>();
        m.put("blockName", RegistryIdFormat.blockId(state.method_26204()));
        m.put("stateId", class_2248.method_9507(state));
        Map<String, Object> props = new HashMap<>();
        state.method_11656().forEach((prop, value) -> props.put(prop.method_11899(), value.toString()));
        m.put("properties", props);
        return m;
    }
}
