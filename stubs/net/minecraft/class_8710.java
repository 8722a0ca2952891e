// Stand-in for Minecraft 1.21.1's CustomPacketPayload (class_8710) with its Type (class_9154) and TypeAndCodec (class_9155).
package net.minecraft;

public interface class_8710 {
    class_9154<? extends class_8710> method_56479();

    record class_9154<T extends class_8710>(class_2960 comp_2242) {
    }

    record class_9155<B, T extends class_8710>(class_9154<T> type, class_9139<B, T> codec) {
    }
}
