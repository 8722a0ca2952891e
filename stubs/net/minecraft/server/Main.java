// Stand-in for Minecraft 1.21.1's dedicated server entry point (net.minecraft.server.Main).
package net.minecraft.server;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) {
        new MinecraftServer().runServer();
    }
}
