// Stand-in for Minecraft 1.21.1's Holder (class_6880).
package net.minecraft;

import java.util.Optional;

public interface class_6880<T> {
    Optional<class_5321<T>> method_40230();
}
