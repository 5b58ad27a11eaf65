// Stand-in for brigadier's com.mojang.brigadier.CommandDispatcher: parses a typed command word by word
// through literal and argument nodes, honours requires, and runs the reached node's command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

    public void register(ArgumentBuilder<S> command) {
        root.children.removeIf(c -> c.name.equals(command.name));
        root.children.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        ArgumentBuilder<S> node = root;
        Map<String, Object> args = new HashMap<>();
        for (String word : input.trim().split(" +")) {
            node = child(node.children, word, source, args);
        }
        if (node.command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.command.run(new CommandContext<>(source, args));
    }

    private ArgumentBuilder<S> child(List<ArgumentBuilder<S>> children, String word, S source, Map<String, Object> args)
            throws CommandSyntaxException {
        CommandSyntaxException refused = null;
        for (ArgumentBuilder<S> c : children) {
            // A node whose requirement fails is invisible to this source, as in the game.
            if (!c.requirement.test(source)) continue;
            if (c.type == null) {
                if (c.name.equals(word)) return c;
                continue;
            }
            try {
                args.put(c.name, c.type.parse(word));
                return c;
            } catch (CommandSyntaxException e) {
                refused = e;
            }
        }
        throw refused != null ? refused : new CommandSyntaxException("Unknown or incomplete command at '" + word + "'");
    }
}
