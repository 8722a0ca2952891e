/*
 * Forwards each container-menu close to ContainerDiffTracker at HEAD of removed, so the tracker
 * sees the menu before the close logic runs; closes by players that are not server players are
 * ignored.
 */
package com.example.core.mixin.container;

import com.example.core.tracking.ContainerDiffTracker;

import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Detects menu close events.
 */
@Mixin(class_1703.class)
public abstract class AbstractContainerMenuRemovedMixin {

    @Inject(
        method = "removed",
        at = @At("HEAD")
    )
    private void core$onRemoved(class_1657 player, CallbackInfo ci) {
        if (player instanceof class_3222 sp) {
            ContainerDiffTracker.onMenuClosed(sp, (class_1703)(Object)this);
        }
    }
}
