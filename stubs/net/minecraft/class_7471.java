// Stand-in for Minecraft 1.21.1's PlayerChatMessage (class_7471): the text and an optional unsigned content.
package net.minecraft;

public record class_7471(String signedBody, class_2561 comp_830) {
    public String method_44862() { return signedBody; }

    public class_2561 method_46291() { return comp_830 != null ? comp_830 : class_2561.method_43470(signedBody); }

    public boolean method_45100() { return false; }
}
