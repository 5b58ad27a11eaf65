// Stand-in for Minecraft 1.21.1's net.minecraft.commands.arguments.EntityArgument: a player selector,
// a name, @s (the source) or @a (everyone online).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public final class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {}

    public static EntityArgument players() {
        return new EntityArgument();
    }

    @Override
    public String parse(String word) throws CommandSyntaxException {
        // Only @s and @a pass; Minecraft's selector also takes @p, @r and bracketed filters.
        if (word.startsWith("@") && !word.equals("@s") && !word.equals("@a")) {
            throw new CommandSyntaxException("Unknown selector type '" + word + "'");
        }
        return word;
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> ctx, String name)
            throws CommandSyntaxException {
        String selector = ctx.getArgument(name, String.class);
        CommandSourceStack source = ctx.getSource();
        List<ServerPlayer> found = new ArrayList<>();
        for (ServerPlayer p : source.getServer().players) {
            // Names match case-sensitively here; Minecraft looks players up ignoring case.
            if (selector.equals("@a") || (selector.equals("@s") ? p == source.getPlayer() : p.getScoreboardName().equals(selector))) {
                found.add(p);
            }
        }
        if (found.isEmpty()) throw new CommandSyntaxException("No player was found");
        return found;
    }
}
