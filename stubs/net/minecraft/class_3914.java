// Stand-in for Minecraft 1.21.1's ContainerLevelAccess (class_3914): the level and position a menu belongs to.
package net.minecraft;

import java.util.Optional;
import java.util.function.BiFunction;

public interface class_3914 {
    <T> Optional<T> method_17395(BiFunction<class_1937, class_2338, T> getter);

    static class_3914 method_17392(class_1937 level, class_2338 pos) {
        return new class_3914() {
            @Override
            public <T> Optional<T> method_17395(BiFunction<class_1937, class_2338, T> getter) {
                return Optional.ofNullable(getter.apply(level, pos));
            }
        };
    }
}
