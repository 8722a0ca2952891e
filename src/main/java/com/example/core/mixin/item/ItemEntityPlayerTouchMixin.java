/*
 * Reports item pickups by a class_3222 player as item_pickup events. The HEAD hook of playerTouch
 * snapshots the entity's stack and its count into two per-entity fields. The TAIL hook compares
 * that count with what is left after the touch. When the difference is positive, it emits the
 * dimension, the entity position, the picked item at the picked count, the remaining count, the
 * player and the entity id through ActionReporter. The snapshot is then cleared, and it is also
 * cleared when nothing was picked.
 */
package com.example.core.mixin.item;

import com.example.core.ActionReporter;
import com.example.core.RegistryIdFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7225;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1542.class)
public abstract class ItemEntityPlayerTouchMixin {
    @Unique
    private class_1799 core$beforeStack;

    @Unique
    private int core$beforeCount;

    @Inject(method = "playerTouch(Lnet/minecraft/world/entity/player/Player;)V", at = @At("HEAD"))
    private void core$captureBefore(class_1657 player, CallbackInfo ci) {
        class_1542 self = (class_1542) (Object) this;
        // Both hooks apply the same two guards, so a snapshot is taken only for calls that the
        // TAIL hook can report.
        if (self.method_37908().method_8608()) return;
        if (!(player instanceof class_3222)) return;
        class_1799 stack = self.method_6983();
        // The stack snapshot supplies the item data for the event, while the stored count is the
        // baseline for the difference computed at TAIL.
        this.core$beforeStack = stack.method_7972();
        this.core$beforeCount = stack.method_7947();
    }

    @Inject(method = "playerTouch(Lnet/minecraft/world/entity/player/Player;)V", at = @At("TAIL"))
    private void core$onPlayerTouch(class_1657 player, CallbackInfo ci) {
        class_1542 self = (class_1542) (Object) this;
        if (self.method_37908().method_8608()) return;
        if (player instanceof class_3222 sp) {
            if (this.core$beforeStack == null) return;
            int before = this.core$beforeCount;
            // If method_31481 is true, the whole stack counts as taken: before 10 gives picked 10
            // and remaining 0. Otherwise before 10 and after 4 give picked 6 and remaining 4.
            int after = self.method_31481() ? 0 : self.method_6983().method_7947();
            int picked = before - after;
            if (picked <= 0) {
                this.core$beforeStack = null;
                return;
            }

            class_3218 level = (class_3218) self.method_37908();
            long tick = level.method_8503().method_3780();

            class_243 p = self.method_19538();

            Map<String, Object> data = new HashMap<>();
            data.put("dimension", level.method_27983().method_29177().toString());
            data.put("pos", p.field_1352 + "," + p.field_1351 + "," + p.field_1350);
            // Serialize a copy of the picked item with its count set to the picked amount
            var pickedStack = this.core$beforeStack.method_7972();
            pickedStack.method_7939(picked);
            data.put("item", serializeItem(pickedStack, level.method_30349()));
            data.put("remaining", after);
            data.put("player", serializePlayer(sp));
            data.put("entityId", self.method_5628());

            ActionReporter.emit("item_pickup", tick, data);

            this.core$beforeStack = null;
        }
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
        // A null stack, or one that method_7960 flags, serializes to null rather than to an empty
        // map.
        if (stack == null || stack.method_7960()) return null;
        Map<String, Object> m = new HashMap<>();
        m.put("itemName", RegistryIdFormat.itemId(stack));
        m.put("count", stack.method_7947());
        m.put("damage", stack.method_7919());
        m.put("nbt", stack.method_57375(registries).toString());
        return m;
    }
}
