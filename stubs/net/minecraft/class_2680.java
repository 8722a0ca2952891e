// Stand-in for Minecraft 1.21.1's BlockState (class_2680): a block with property values.
package net.minecraft;

import java.util.Map;

public class class_2680 {
    private final class_2248 block;
    private final Map<class_2769<?>, Comparable<?>> entries;
    final int id;

    class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> entries, int id) {
        this.block = block;
        this.entries = entries;
        this.id = id;
    }

    public class_2248 method_26204() { return block; }

    /**
     * True only for plain air here; the real isAir also covers cave and void air.
     */
    public boolean method_26215() { return block == class_2246.field_10124; }

    public boolean method_27852(class_2248 other) { return block == other; }

    public Map<class_2769<?>, Comparable<?>> method_11656() { return entries; }
}
