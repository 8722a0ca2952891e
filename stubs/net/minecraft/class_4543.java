// Stand-in for Minecraft 1.21.1's BiomeManager (class_4543): plains everywhere.
package net.minecraft;

import java.util.Optional;

public class class_4543 {
    private static final class_5321<class_1959> PLAINS = class_5321.method_29179(class_7924.field_41236, class_2960.method_60655("minecraft", "plains"));

    public class_6880<class_1959> method_22393(class_2338 pos) { return () -> Optional.of(PLAINS); }
}
