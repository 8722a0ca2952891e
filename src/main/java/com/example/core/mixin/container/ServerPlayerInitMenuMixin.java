/*
 * Tells ContainerDiffTracker about a server player's menu at TAIL of initMenu, after the menu's
 * initial setup has finished; the close hook in AbstractContainerMenuRemovedMixin reports the
 * matching end.
 */
package com.example.core.mixin.container;

import com.example.core.tracking.ContainerDiffTracker;

import net.minecraft.class_1703;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Detects menu open events.
 */
@Mixin(class_3222.class)
public abstract class ServerPlayerInitMenuMixin {

    @Inject(
        method = "initMenu",
        at = @At("TAIL")
    )
    private void core$onInitMenu(class_1703 menu, CallbackInfo ci) {
        ContainerDiffTracker.onMenuOpened((class_3222)(Object)this, menu);
    }
}
