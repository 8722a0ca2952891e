/*
 * Exposes the two inner containers of a class_1258 through generated getters, so callers can reach
 * each half separately.
 */
package com.example.core.mixin.container;

import net.minecraft.class_1258;
import net.minecraft.class_1263;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor for CompoundContainer private fields.
 */
@Mixin(class_1258.class)
public interface CompoundContainerAccessor {

    @Accessor("container1")
    class_1263 core$getContainer1();

    @Accessor("container2")
    class_1263 core$getContainer2();
}
