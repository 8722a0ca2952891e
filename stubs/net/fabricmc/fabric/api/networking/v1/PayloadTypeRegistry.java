// Stand-in for Fabric API's PayloadTypeRegistry: keeps each server-to-client payload type with its codec.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public interface PayloadTypeRegistry<B extends class_2540> {
    static PayloadTypeRegistry<class_9129> playS2C() { return Impl.PLAY_S2C; }

    <T extends class_8710> class_8710.class_9155<? super B, T> register(class_8710.class_9154<T> id, class_9139<? super B, T> codec);

    final class Impl<B extends class_2540> implements PayloadTypeRegistry<B> {
        static final Impl<class_9129> PLAY_S2C = new Impl<>();
        final Map<class_8710.class_9154<?>, class_9139<? super B, ?>> codecs = new ConcurrentHashMap<>();

        public <T extends class_8710> class_8710.class_9155<? super B, T> register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
            codecs.put(id, codec);
            return new class_8710.class_9155<>(id, codec);
        }
    }
}
