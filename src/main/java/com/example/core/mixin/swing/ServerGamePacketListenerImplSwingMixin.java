/*
 * After handleAnimate processes a class_2879 packet, logs the swing at debug level and emits a
 * swing_hand event. The event carries the current server tick, the player's uuid and name, and the
 * hand's enum name.
 */
package com.example.core.mixin.swing;

import com.example.core.ActionReporter;
import com.example.core.ModLog;

import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_2879;
import net.minecraft.class_3222;
import net.minecraft.class_3244;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3244.class)
public abstract class ServerGamePacketListenerImplSwingMixin {

    /**
     * Shadowed class_3222 field of the listener; every reported name and uuid is read from it.
     */
    @Shadow public class_3222 field_14140;

    @Inject(method = "handleAnimate", at = @At("TAIL"))
    private void core$onHandSwing(class_2879 packet, CallbackInfo ci) {
        class_1268 hand = packet.method_12512();
        ModLog.LOGGER.debug("easy-llm: swing detected player={} uuid={} hand={}",
                field_14140.method_5477().getString(), field_14140.method_5667(), hand.name());
        // Map.of rejects null keys and values, so every field put here must be non-null or the
        // call throws.
        ActionReporter.emit("swing_hand", field_14140.method_5682().method_3780(), Map.of(
                "playerUuid", field_14140.method_5667().toString(),
                "playerName", field_14140.method_5477().getString(),
                "hand", hand.name()
        ));
    }
}
