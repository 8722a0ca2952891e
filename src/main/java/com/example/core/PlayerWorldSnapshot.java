/*
 * Builds one per-tick snapshot of every player in a world as nested maps and lists, and hands it
 * to ActionReporter as a "players_tick" event. emitTick walks the world's players and fills two
 * maps for each one. The "visible" map holds position, motion, facing, contact flags and
 * equipment. The "hidden" map holds health, food, air, collisions, inventory and biome. Every
 * helper is a stateless static function that reads the player directly, so the snapshot shows the
 * state at the moment emitTick runs.
 */
package com.example.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_6880;

public final class PlayerWorldSnapshot {
	private PlayerWorldSnapshot() {
	}

	public static void emitTick(class_3218 world) {
		Map<String, Object> root = new HashMap<>();
		Map<String, Object> players = new HashMap<>();

		for (class_3222 player : world.method_18456()) {
			Map<String, Object> p = new HashMap<>();
			p.put("name", player.method_5477().getString());
			p.put("visible", collectVisible(player));
			p.put("hidden", collectHidden(player));
			// Players are keyed by the string form of method_5667, so two players with the same
			// display name still get separate entries.
			players.put(player.method_5667().toString(), p);
		}

		root.put("players", players);
		// The raw value is reduced modulo one 24000-tick day, so 30000 becomes 6000.
		root.put("timeOfDay", world.method_8532() % 24000L);

		// The second argument is the same server counter that TickBroadcaster sends as the tick.
		ActionReporter.emit("players_tick", world.method_8503().method_3780(), root);
	}

	private static Map<String, Object> collectVisible(class_3222 player) {
		Map<String, Object> map = new HashMap<>();
		map.put("position", vec(player.method_23317(), player.method_23318(), player.method_23321()));
		map.put("velocity", vec(player.method_18798().field_1352, player.method_18798().field_1351,
				player.method_18798().field_1350));
		map.put("yaw", round(player.method_36454(), 2));
		map.put("pitch", round(player.method_36455(), 2));
		map.put("onGround", player.method_24828());
		map.put("isInWater", player.method_5799());
		map.put("isInLava", player.method_5771());
		map.put("isInWeb", isInWeb(player));
		map.put("equipment", collectEquipment(player));
		return map;
	}

	private static Map<String, Object> collectHidden(class_3222 player) {
		Map<String, Object> map = new HashMap<>();
		map.put("health", round(player.method_6032(), 1));
		map.put("food", player.method_7344().method_7586());
		map.put("saturation", round(player.method_7344().method_7589(), 2));
		map.put("oxygen", player.method_5669());
		map.put("isCollidedHorizontally", player.field_5976);
		map.put("isCollidedVertically", player.field_5992);
		map.put("inventory", collectInventory(player));
		map.put("biome", getBiomeName(player));
		return map;
	}

	private static boolean isInWeb(class_3222 player) {
		class_3218 level = player.method_51469();
		class_2338 pos = player.method_24515();
		// When the level's check on the block position fails, the method returns false without
		// reading the block state.
		if (!level.method_22340(pos)) {
			return false;
		}
		return level.method_8320(pos).method_27852(class_2246.field_10343);
	}

	private static Map<String, Object> collectEquipment(class_3222 player) {
		Map<String, Object> equipment = new HashMap<>();
		// Every slot constant is visited and keyed by the slot's name string. Slots whose stack
		// the method_7960 check rejects are left out, so a player with nothing equipped yields an
		// empty map.
		for (class_1304 slot : class_1304.values()) {
			class_1799 stack = player.method_6118(slot);
			if (!stack.method_7960()) {
				equipment.put(slot.method_5923(), RegistryIdFormat.itemId(stack));
			}
		}
		return equipment;
	}

	private static List<Map<String, Object>> collectInventory(class_3222 player) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (int i = 0; i < player.method_31548().field_7547.size(); i++) {
			class_1799 stack = player.method_31548().field_7547.get(i);
			if (!stack.method_7960()) {
				Map<String, Object> item = new HashMap<>();
				// The slot number is the index in field_7547, so skipped stacks leave gaps, for
				// example entries only for indices 0 and 5.
				item.put("slot", i);
				item.put("item", RegistryIdFormat.itemId(stack));
				item.put("count", stack.method_7947());
				list.add(item);
			}
		}
		return list;
	}

	private static String getBiomeName(class_3222 player) {
		class_2338 pos = player.method_24515();
		class_6880<class_1959> holder = player.method_37908().method_22385().method_22393(pos);
		// Falls back to "unknown" when the biome holder carries no registry key.
		return holder.method_40230()
				.map(biomeKey -> biomeKey.method_29177().toString())
				.orElse("unknown");
	}

	private static List<Double> vec(double x, double y, double z) {
		return List.of(round(x, 3), round(y, 3), round(z, 3));
	}

	private static double round(double value, int places) {
		double factor = Math.pow(10.0D, places);
		// Scales, rounds to the nearest long, then scales back: round(1.23456, 2) gives 123.456,
		// then 123, then 1.23.
		return Math.round(value * factor) / factor;
	}
}
