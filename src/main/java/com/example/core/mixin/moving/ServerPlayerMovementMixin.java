/*
 * Turns per-tick player positions into movement start and end events. At the end of each
 * class_3222 tick, the current position is compared with the previous tick's. The first movement
 * after rest emits player_move_start. Once no movement has been seen for a grace period,
 * player_move_end is emitted with the start position, duration and straight-line distance. The
 * fields hold this state per player, and the last position is rewritten every tick so that each
 * comparison is between consecutive ticks.
 */
package com.example.core.mixin.moving;

import com.example.core.ActionReporter;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3222.class)
public abstract class ServerPlayerMovementMixin {
    @Unique private class_243 core$lastPos;
    @Unique private boolean core$isMoving;
    @Unique private long core$moveStartTick;
    @Unique private class_243 core$moveStartPos;
    @Unique private long core$lastMovedTick;
    /**
     * Squared threshold: a tick counts as movement only when its total displacement exceeds 0.001
     * blocks.
     */
    @Unique private static final double CORE$MOVE_EPS_SQ = 1.0e-6;
    /**
     * A stop is declared only after this many ticks without movement, so shorter pauses stay
     * inside one move.
     */
    @Unique private static final int CORE$STOP_GRACE_TICKS = 5;

    @Inject(method = "tick()V", at = @At("TAIL"))
    private void core$trackMoveStartEnd(CallbackInfo ci) {
        class_3222 sp = (class_3222)(Object)this;
        if (sp.method_37908().method_8608()) return;
        class_3218 level = sp.method_51469();
        long tick = level.method_8503().method_3780();
        class_243 pos = sp.method_19538();

        // The first tick only seeds the baseline and emits nothing, because there is no earlier
        // position to compare with.
        if (core$lastPos == null) {
            core$lastPos = pos;
            core$isMoving = false;
            core$lastMovedTick = tick;
            return;
        }
        class_243 last = core$lastPos;
        double dx = pos.field_1352 - last.field_1352;
        double dy = pos.field_1351 - last.field_1351;
        double dz = pos.field_1350 - last.field_1350;
        boolean movedThisTick = (dx * dx + dy * dy + dz * dz) > CORE$MOVE_EPS_SQ;

        if (movedThisTick) {
            core$lastMovedTick = tick;
            if (!core$isMoving) {
                core$isMoving = true;
                core$moveStartTick = tick;
                // The start is the position before the first moving tick, so the from field
                // includes that first step.
                core$moveStartPos = last;
                // start event
                Map<String, Object> data = new HashMap<>();
                data.put("dimension", level.method_27983().method_29177().toString());
                data.put("player", serializePlayer(sp));
                data.put("from", vecToCsv(last));
                data.put("to", vecToCsv(pos));
                ActionReporter.emit("player_move_start", tick, data);
            }
        } else if (core$isMoving && (tick - core$lastMovedTick) >= CORE$STOP_GRACE_TICKS) {
            core$isMoving = false;
            class_243 startPos = core$moveStartPos != null ? core$moveStartPos : last;
            // compute straight-line distance from start to end (approximate actual displacement)
            double totalDx = pos.field_1352 - startPos.field_1352;
            double totalDy = pos.field_1351 - startPos.field_1351;
            double totalDz = pos.field_1350 - startPos.field_1350;
            // This is net displacement, not path length: walking out 10 blocks and back gives
            // about 0, and going from (0,64,0) to (3,64,4) gives 5.
            double straightDist = Math.sqrt(totalDx * totalDx + totalDy * totalDy + totalDz * totalDz);
            // end event
            Map<String, Object> data = new HashMap<>();
            data.put("dimension", level.method_27983().method_29177().toString());
            data.put("player", serializePlayer(sp));
            data.put("from", vecToCsv(startPos));
            data.put("to", vecToCsv(pos));
            data.put("durationTicks", Math.max(0L, tick - core$moveStartTick));
            data.put("straightDistance", straightDist);
            ActionReporter.emit("player_move_end", tick, data);
        }

        core$lastPos = pos;
    }

    @Unique
    private static Map<String, Object> serializePlayer(class_3222 p) {
        Map<String, Object> m = new HashMap<>();
        m.put("name", p.method_7334().getName());
        m.put("uuid", p.method_5667().toString());
        return m;
    }

    @Unique
    private static String vecToCsv(class_243 v) {
        return v.field_1352 + "," + v.field_1351 + "," + v.field_1350;
    }
}
