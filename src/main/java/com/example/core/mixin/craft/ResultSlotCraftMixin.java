/*
 * Reports a craft_item event when a player takes output from a crafting result slot, in two
 * stages. The remove and onQuickCraft hooks choose the mode, click or shift_click, from the click
 * held in ContainerClickContext. They push a PendingCraftContext entry with the player and a copy
 * of the output. The onTake HEAD hook adds per-item grid counts, the recipe id and the table
 * location to that entry. The TAIL hook diffs the grid to find consumed items, emits the event and
 * pops the entry; it does nothing when the newest entry is missing or belongs to another player.
 */
package com.example.core.mixin.craft;

import com.example.core.ActionReporter;
import com.example.core.ModLog;
import com.example.core.RegistryIdFormat;
import com.example.core.tracking.ContainerClickContext;
import com.example.core.tracking.PendingCraftContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1657;
import net.minecraft.class_1713;
import net.minecraft.class_1714;
import net.minecraft.class_1734;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_3956;
import net.minecraft.class_8566;
import net.minecraft.class_9694;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1734.class)
public abstract class ResultSlotCraftMixin {

    /**
     * The crafting grid this slot draws from; both the count snapshots and the recipe lookup read
     * it.
     */
    @Shadow @Final private class_8566 field_7870;

    // ---- Click take ----
    @Inject(method = "remove", at = @At("RETURN"))
    private void core$afterRemove(int amount, CallbackInfoReturnable<class_1799> cir) {
        // remove returns the stack actually taken; a null or empty return means nothing left the
        // slot, so no craft is queued.
        class_1799 extracted = cir.getReturnValue();
        if (extracted == null || extracted.method_7960()) return;

        // The current click is peeked, not removed; without a server player behind it there is
        // nobody to credit the craft to.
        ContainerClickContext.Context ctx = ContainerClickContext.peek();
        if (ctx == null || !(ctx.player() instanceof class_3222 sp)) return;

        // skip shift click (handled by onQuickCraft)
        if (ctx.clickType() == class_1713.field_7794) return;

        // The output is copied so that later changes to the returned stack cannot alter what is
        // reported.
        PendingCraftContext.push(
                new PendingCraftContext.Pending(sp, "click", extracted.method_7972()));
    }

    // ---- Shift click ----
    @Inject(method = "onQuickCraft", at = @At("TAIL"))
    private void core$afterQuickCraft(class_1799 stack, int amount, CallbackInfo ci) {
        // amount is the number crafted by the shift click; zero or less leaves nothing to report.
        if (stack == null || stack.method_7960() || amount <= 0) return;

        ContainerClickContext.Context ctx = ContainerClickContext.peek();
        if (ctx == null || ctx.clickType() != class_1713.field_7794) return;

        if (!(ctx.player() instanceof class_3222 sp)) return;

        // The reported stack is a copy with its count set to amount, so a stack of 1 with amount 4
        // is reported as 4.
        var outWithCount = stack.method_7972();
        outWithCount.method_7939(amount);

        PendingCraftContext.push(
                new PendingCraftContext.Pending(sp, "shift_click", outWithCount));
    }

    // ---- onTake pre/post diff -> emit craft_item ----
    @Inject(method = "onTake", at = @At("HEAD"))
    private void core$onTakeHead(class_1657 player, class_1799 unused, CallbackInfo ci) {
        if (!(player instanceof class_3222 sp)) return;
        var pending = PendingCraftContext.peek();
        // Only the newest pending entry is used, and only if it was queued for this same player
        // object.
        if (pending == null || pending.player != sp) return;

        // Snapshot taken at HEAD so that TAIL can compare it against the grid after the take.
        pending.beforeCounts = countItems(field_7870);
        // The recipe is resolved here while the grid still holds the ingredients that matched it.
        pending.recipeId = resolveRecipeId(sp);

        // detect table
        if (sp.field_7512 instanceof class_1714 craftingMenu) {
            var access = ((CraftingMenuAccessor) craftingMenu).core$getAccess();
            // method_17395 applies the function to the menu's level and position and gives empty
            // when the access has neither, which leaves tablePos null and the dimension "unknown";
            // a table at 10, 64, -3 is stored as "10,64,-3".
            pending.tablePos = access.method_17395((level, pos) -> pos)
                    .map(p -> p.method_10263() + "," + p.method_10264() + "," + p.method_10260())
                    .orElse(null);
            pending.dimension = access.method_17395((level, pos) ->
                    level.method_27983().method_29177().toString()).orElse("unknown");
        } else {
            // Any menu other than class_1714 has no table position, so the dimension comes from
            // the player's level.
            pending.tablePos = null;
            pending.dimension = sp.method_37908().method_27983().method_29177().toString();
        }
    }

    @Inject(method = "onTake", at = @At("TAIL"))
    private void core$onTakeTail(class_1657 player, class_1799 unused, CallbackInfo ci) {
        if (!(player instanceof class_3222 sp)) return;
        var pending = PendingCraftContext.peek();
        if (pending == null || pending.player != sp) return;

        var afterCounts = countItems(field_7870);
        // Given before {a:3, b:1} and after {a:2}, consumed is {a:1, b:1}.
        Map<String, Integer> consumed = diffConsumed(pending.beforeCounts, afterCounts);

        String itemId = RegistryIdFormat.itemId(pending.output);
        // For click this is the whole extracted stack; for shift_click it is the amount set in
        // core$afterQuickCraft.
        int count = pending.output.method_7947();

        ModLog.LOGGER.debug(
                "easy-llm: craft detected player={} uuid={} item={} count={} recipe={} mode={} consumed={} tablePos={} dim={}",
                sp.method_5477().getString(), sp.method_5667(), itemId, count,
                pending.recipeId, pending.mode, consumed, pending.tablePos, pending.dimension);

        Map<String, Object> data = new HashMap<>();
        data.put("playerUuid", player.method_5667().toString());
        data.put("playerName", player.method_5477().getString());
        data.put("mode", pending.mode);
        data.put("item", itemId);
        data.put("count", count);
        data.put("recipe", pending.recipeId);
        data.put("consumed", consumed);
        data.put("tablePos", pending.tablePos);
        data.put("dimension", pending.dimension);

        ActionReporter.emit("craft_item", sp.method_5682().method_3780(), data);
        // Popping only after emission keeps the entry peeked at HEAD available until this point.
        PendingCraftContext.pop();
    }

    private String resolveRecipeId(class_3222 sp) {
        try {
            // Rebuilds the grid as a crafting input from its width, height and copies of every
            // slot, then matches it against the crafting recipes of the player's level; no match,
            // or any throwable, gives "unknown".
            int w = field_7870.method_17398();
            int h = field_7870.method_17397();
            List<class_1799> stacks = new ArrayList<>(field_7870.method_5439());
            for (int i = 0; i < field_7870.method_5439(); i++) {
                stacks.add(field_7870.method_5438(i).method_7972());
            }
            var input = class_9694.method_59986(w, h, stacks);
            var match = sp.method_37908().method_8433()
                    .method_8132(class_3956.field_17545, input, sp.method_37908());
            return match.map(holder -> holder.comp_1932().toString()).orElse("unknown");
        } catch (Throwable t) {
            return "unknown";
        }
    }

    private static Map<String, Integer> countItems(class_8566 container) {
        Map<String, Integer> out = new HashMap<>();
        // Sums counts per item id across all non-empty slots, so slots holding 3 and 2 of one item
        // give 5.
        for (int i = 0; i < container.method_5439(); i++) {
            class_1799 s = container.method_5438(i);
            if (s.method_7960()) continue;
            String id = RegistryIdFormat.itemId(s);
            out.merge(id, s.method_7947(), Integer::sum);
        }
        return out;
    }

    private static Map<String, Integer> diffConsumed(Map<String, Integer> before, Map<String, Integer> after) {
        Map<String, Integer> consumed = new HashMap<>();
        // A null before map, from a HEAD hook that did not run for this entry, gives an empty
        // result.
        if (before == null) return consumed;
        for (var e : before.entrySet()) {
            String id = e.getKey();
            int b = e.getValue();
            int a = after.getOrDefault(id, 0);
            int d = b - a;
            // Only ids whose count dropped are kept; ids missing afterwards count as 0, and items
            // that appeared or grew are ignored.
            if (d > 0) consumed.put(id, d);
        }
        return consumed;
    }
}
