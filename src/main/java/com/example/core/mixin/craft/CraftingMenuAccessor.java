/*
 * Generated getter for the access field of a class_1714 menu, which the craft hooks use to find
 * the table's level and position.
 */
package com.example.core.mixin.craft;

import net.minecraft.class_1714;
import net.minecraft.class_3914;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1714.class)
public interface CraftingMenuAccessor {
    @Accessor("access")
    class_3914 core$getAccess();
}
