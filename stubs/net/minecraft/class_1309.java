// Stand-in for Minecraft 1.21.1's LivingEntity (class_1309).
package net.minecraft;

public abstract class class_1309 extends class_1297 {
    private float health = 20.0F;

    protected class_1309(class_1937 level) { super(level); }

    public float method_6032() { return health; }

    public abstract class_1799 method_6118(class_1304 slot);

    public class_1799 method_6047() { return method_6118(class_1304.MAINHAND); }

    /**
     * Swinging does nothing in this stub.
     */
    public void method_6104(class_1268 hand) {}
}
