/*
 * Brackets each class_1703 clicked call with a per-thread click context. The HEAD hook stores the
 * player, slot id, button and click type in ContainerClickContext, and the TAIL hook clears it, so
 * code reached during the click can read them through peek.
 */
package com.example.core.mixin.input;

import com.example.core.tracking.ContainerClickContext;

import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1713;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1703.class)
public abstract class MenuClickContextMixin {
    @Inject(method = "clicked", at = @At("HEAD"))
    private void core$beforeClicked(int slotId, int button, class_1713 clickType, class_1657 player, CallbackInfo ci) {
        ContainerClickContext.push(player, slotId, button, clickType);
    }

    @Inject(method = "clicked", at = @At("TAIL"))
    private void core$afterClicked(int slotId, int button, class_1713 clickType, class_1657 player, CallbackInfo ci) {
        // Clears rather than restores, so once a click ends, peek returns null on this thread.
        ContainerClickContext.pop();
    }
}
