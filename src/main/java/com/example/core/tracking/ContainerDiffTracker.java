/*
 * Keeps one item-count snapshot per player, keyed by the player's UUID. The snapshot is taken when
 * a menu with class_2586 or class_1258 slots opens, and it is compared with a fresh count when
 * that same menu instance closes. The difference for each item id is split into added and removed
 * totals. These are emitted as a container_diff event with the player, the dimension and the block
 * positions behind the slots. A close with no matching open emits nothing, and a second tracked
 * open by the same player replaces the earlier snapshot.
 */
package com.example.core.tracking;

import com.example.core.ActionReporter;
import com.example.core.RegistryIdFormat;
import com.example.core.mixin.container.CompoundContainerAccessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1258;
import net.minecraft.class_1263;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_3222;

/**
 * Per-player snapshot of the item counts inside an open container menu; closing that same menu
 * emits one container_diff event with what was added and removed.
 */
public final class ContainerDiffTracker {
    private ContainerDiffTracker() {}

    /**
     * menu is kept so a close can be matched by identity; counts maps each item id to the stack
     * sizes summed over all tracked slots.
     */
    private record Snapshot(class_1703 menu, Map<String, Integer> counts) {}

    /**
     * Holds at most one entry per player: onMenuOpened overwrites it, and onMenuClosed removes it
     * only when the menu matches.
     */
    private static final Map<UUID, Snapshot> OPEN = new ConcurrentHashMap<>();

    public static void onMenuOpened(class_3222 player, class_1703 menu) {
        List<class_1735> slots = containerSlots(menu);
        // Menus without a block entity's or a double chest's slots (inventory, crafting grids) are not tracked.
        if (slots.isEmpty()) return;
        OPEN.put(player.method_5667(), new Snapshot(menu, countItems(slots)));
    }

    public static void onMenuClosed(class_3222 player, class_1703 menu) {
        Snapshot snapshot = OPEN.get(player.method_5667());
        // Identity comparison: closing any other menu, such as an untracked crafting table, leaves
        // the pending snapshot in place.
        if (snapshot == null || snapshot.menu() != menu) return;
        OPEN.remove(player.method_5667());

        List<class_1735> slots = containerSlots(menu);
        Map<String, Integer> after = countItems(slots);
        Map<String, Integer> added = new HashMap<>();
        Map<String, Integer> removed = new HashMap<>();
        // Takes the union of ids from before and after, so an item that vanished or first appeared
        // still gets a difference, and an unchanged id lands in neither map. Example: before
        // {oak_log 5, stone 1} and after {oak_log 2, stone 1} give d = -3 for oak_log, so removed
        // is {oak_log: 3} and added stays empty.
        Set<String> ids = new LinkedHashSet<>(snapshot.counts().keySet());
        ids.addAll(after.keySet());
        for (String id : ids) {
            int d = after.getOrDefault(id, 0) - snapshot.counts().getOrDefault(id, 0);
            if (d > 0) added.put(id, d);
            if (d < 0) removed.put(id, -d);
        }

        Map<String, Object> playerData = new HashMap<>();
        playerData.put("name", player.method_7334().getName());
        playerData.put("uuid", player.method_5667().toString());

        Map<String, Object> data = new HashMap<>();
        data.put("player", playerData);
        data.put("dimension", player.method_37908().method_27983().method_29177().toString());
        data.put("positions", positions(slots));
        data.put("added", added);
        data.put("removed", removed);
        ActionReporter.emit("container_diff", player.method_5682().method_3780(), data);
    }

    private static List<class_1735> containerSlots(class_1703 menu) {
        List<class_1735> slots = new ArrayList<>();
        for (class_1735 slot : menu.field_7761) {
            // Only slots whose container is one of these two types count, so the player's own
            // inventory slots in the same menu are skipped.
            if (slot.field_7871 instanceof class_2586 || slot.field_7871 instanceof class_1258) slots.add(slot);
        }
        return slots;
    }

    private static Map<String, Integer> countItems(List<class_1735> slots) {
        Map<String, Integer> out = new HashMap<>();
        for (class_1735 slot : slots) {
            class_1799 s = slot.method_7677();
            if (s.method_7960()) continue;
            // Stacks of the same id are summed, so 64 and 6 oak logs count as 70; empty stacks are
            // skipped and never become zero entries.
            out.merge(RegistryIdFormat.itemId(s), s.method_7947(), Integer::sum);
        }
        return out;
    }

    /**
     * Block positions as "x,y,z"; a double chest gives both halves.
     */
    private static List<String> positions(List<class_1735> slots) {
        // The set drops duplicates, because every slot of a double chest refers to the same
        // compound container. It also keeps first-seen order: container1's position, then
        // container2's.
        Set<String> out = new LinkedHashSet<>();
        for (class_1735 slot : slots) {
            class_1263 container = slot.field_7871;
            if (container instanceof class_1258) {
                CompoundContainerAccessor compound = (CompoundContainerAccessor) container;
                addPosition(out, compound.core$getContainer1());
                addPosition(out, compound.core$getContainer2());
            } else {
                addPosition(out, container);
            }
        }
        return new ArrayList<>(out);
    }

    private static void addPosition(Set<String> out, class_1263 container) {
        // Containers that are not class_2586 add no position.
        if (container instanceof class_2586 blockEntity) {
            class_2338 p = blockEntity.method_11016();
            out.add(p.method_10263() + "," + p.method_10264() + "," + p.method_10260());
        }
    }
}
