// Stand-in for Minecraft 1.21.1's FriendlyByteBuf (class_2540): a growable byte buffer.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class class_2540 {
    private byte[] data = new byte[32];
    private int writerIndex;
    private int readerIndex;

    public class_2540 writeByte(int b) {
        if (writerIndex == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writerIndex++] = (byte) b;
        return this;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("No bytes left to read");
        return data[readerIndex++];
    }

    public class_2540 method_10804(int value) {
        for (; (value & -128) != 0; value >>>= 7) writeByte(value & 127 | 128);
        return writeByte(value);
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = readByte();
            value |= (b & 127) << shift;
            if ((b & 128) == 0) return value;
        }
        throw new IllegalStateException("VarInt too big");
    }

    /**
     * No length limit here; Minecraft's writeUtf rejects strings over 32767 characters.
     */
    public class_2540 method_10814(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        for (byte b : bytes) writeByte(b);
        return this;
    }

    /**
     * Reading has no length limit either, unlike Minecraft's readUtf.
     */
    public String method_19772() {
        int length = method_10816();
        if (length < 0 || length > writerIndex - readerIndex) throw new IndexOutOfBoundsException("String length " + length);
        String s = new String(data, readerIndex, length, StandardCharsets.UTF_8);
        readerIndex += length;
        return s;
    }

    public class_2540 method_52974(long value) {
        for (int shift = 56; shift >= 0; shift -= 8) writeByte((int) (value >>> shift));
        return this;
    }

    public long readLong() {
        long value = 0;
        for (int i = 0; i < 8; i++) value = value << 8 | readByte() & 255;
        return value;
    }
}
