// Stand-in for Minecraft 1.21.1's Entity (class_1297): id, uuid, level, position and flags.
package net.minecraft;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.server.MinecraftServer;

public abstract class class_1297 {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final int id = ENTITY_COUNTER.incrementAndGet();
    private final class_1937 level;
    protected UUID uuid = UUID.randomUUID();
    protected boolean onGround;
    private boolean removed;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private int airSupply = 300;
    public boolean field_5976;
    public boolean field_5992;

    protected class_1297(class_1937 level) { this.level = level; }

    public int method_5628() { return id; }

    public UUID method_5667() { return uuid; }

    public class_1937 method_37908() { return level; }

    public MinecraftServer method_5682() { return level.method_8503(); }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double method_23317() { return x; }

    public double method_23318() { return y; }

    public double method_23321() { return z; }

    public class_243 method_19538() { return new class_243(x, y, z); }

    /**
     * Always zero in this stub, unlike Minecraft's Entity, which returns the stored motion.
     */
    public class_243 method_18798() { return class_243.field_1353; }

    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }

    public float method_36454() { return yRot; }

    public float method_36455() { return xRot; }

    public boolean method_24828() { return onGround; }

    /**
     * Water and lava checks are fixed false here; Minecraft's Entity tracks both.
     */
    public boolean method_5799() { return false; }

    public boolean method_5771() { return false; }

    public int method_5669() { return airSupply; }

    public boolean method_31481() { return removed; }

    public void method_31472() { removed = true; }
}
