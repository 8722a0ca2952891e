// Stand-in for Minecraft 1.21.1's MutableComponent (class_5250): plain text.
package net.minecraft;

public class class_5250 implements class_2561 {
    private final String text;

    class_5250(String text) { this.text = text; }

    @Override
    public String getString() { return text; }

    @Override
    public String toString() { return text; }
}
