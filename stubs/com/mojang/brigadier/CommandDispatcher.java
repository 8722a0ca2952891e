// Stand-in for Brigadier's CommandDispatcher: walks the command tree word by word and runs the command reached.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        String rest = input;
        while (!rest.isEmpty()) {
            int end = rest.indexOf(' ') < 0 ? rest.length() : rest.indexOf(' ');
            CommandNode<S> next = null;
            for (CommandNode<S> child : node.children.values()) {
                if (!child.requirement.test(source) || child.type == null && !rest.substring(0, end).equals(child.name)) {
                    continue;
                }
                if (child.type != null) {
                    end = child.type.isGreedy() ? rest.length() : end;
                    arguments.put(child.name, child.type.parse(rest.substring(0, end)));
                }
                next = child;
                break;
            }
            if (next == null) {
                throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            }
            node = next;
            rest = rest.substring(Math.min(end + 1, rest.length()));
        }
        if (node.command == null) {
            for (CommandNode<S> child : node.children.values()) {
                if (child.type != null && child.requirement.test(source)) {
                    throw new CommandSyntaxException("Missing argument <" + child.name + ">: " + input);
                }
            }
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.command.run(new CommandContext<>(source, arguments));
    }
}
