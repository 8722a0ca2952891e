/*
 * Turns item and block registry ids into strings and drops the "minecraft" namespace unless the
 * MC_INCLUDE_MINECRAFT_NAMESPACE environment variable is "true". A null id becomes "unknown".
 */
package com.example.core;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class RegistryIdFormat {
	/**
	 * Read once at class load. Any value other than "true", in any letter case, leaves the
	 * namespace stripped.
	 */
	private static final boolean INCLUDE_MINECRAFT_NAMESPACE = Boolean.parseBoolean(
			System.getenv().getOrDefault("MC_INCLUDE_MINECRAFT_NAMESPACE", "false"));

	private RegistryIdFormat() {
	}

	public static String itemId(class_1799 stack) {
		return itemId(stack.method_7909());
	}

	public static String itemId(class_1792 item) {
		return format(class_7923.field_41178.method_10221(item));
	}

	public static String blockId(class_2248 block) {
		return format(class_7923.field_41175.method_10221(block));
	}

	public static String format(class_2960 id) {
		if (id == null) {
			return "unknown";
		}
		// With the flag off, an id in the "minecraft" namespace returns only its path, while other
		// namespaces keep the full id string.
		if (!INCLUDE_MINECRAFT_NAMESPACE && "minecraft".equals(id.method_12836())) {
			return id.method_12832();
		}
		return id.toString();
	}
}
