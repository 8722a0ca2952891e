// Stand-in for Minecraft 1.21.1's PlayerList (class_3324).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();

    public List<class_3222> method_14571() { return players; }

    public class_3222 getPlayerByName(String name) {
        return players.stream().filter(p -> p.method_7334().getName().equals(name)).findFirst().orElse(null);
    }

    public void placeNewPlayer(class_3222 player) {
        player.method_51469().method_8649(player);
        players.add(player);
        System.out.println(player.method_7334().getName() + " joined the game");
    }

    public void method_43673(class_7471 message, class_3222 sender, class_2556.class_7602 chatType) {
        // Prints only; the real list also sends the message to every online player.
        System.out.println(chatType.decorate(message.method_46291()).getString());
    }
}
