// Stand-in for Minecraft 1.21.1's net.minecraft.commands.CommandSourceStack: who runs a command, with what
// permission, and where its feedback goes.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;
    private final Consumer<Component> output;

    /** {@code player} is null for the server console. */
    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel, Consumer<Component> output) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    /** This source, raised to {@code level} if it has less. */
    public CommandSourceStack withMaximumPermission(int level) {
        return level <= permissionLevel ? this : new CommandSourceStack(server, player, level, output);
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /** Feedback to this source; with {@code broadcastToAdmins}, also to the other operators online. */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        Component text = message.get();
        output.accept(text);
        if (!broadcastToAdmins) return;
        String name = player == null ? "Server" : player.getScoreboardName();
        for (ServerPlayer op : server.players) {
            if (op != player && op.permissionLevel >= 2) {
                op.sendSystemMessage(Component.literal("[" + name + ": ").append(text).append("]"));
            }
        }
    }

    public void sendFailure(Component message) {
        output.accept(Component.literal("Error: ").append(message));
    }
}
