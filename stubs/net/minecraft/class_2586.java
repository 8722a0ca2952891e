// Stand-in for Minecraft 1.21.1's BlockEntity (class_2586).
package net.minecraft;

public class class_2586 {
    private final class_2338 pos;

    public class_2586(class_2338 pos) { this.pos = pos.method_10062(); }

    public class_2338 method_11016() { return pos; }
}
