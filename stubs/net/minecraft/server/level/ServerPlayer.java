// Stand-in for Minecraft 1.21.1's net.minecraft.server.level.ServerPlayer: a player on the server, with its
// connection, advancements and statistics.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerGamePacketListenerImpl connection;
    /**
     * Fixed here; the game takes it from the server's operator list.
     */
    public final int permissionLevel;
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private final ServerStatsCounter stats = new ServerStatsCounter();

    public ServerPlayer(MinecraftServer server, String name, int permissionLevel, ServerGamePacketListenerImpl connection) {
        super(name);
        this.server = server;
        this.permissionLevel = permissionLevel;
        this.connection = connection;
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    public ServerStatsCounter getStats() {
        return stats;
    }

    public void sendSystemMessage(Component message) {
        // Passed straight to the connection's chat consumer, with no packet.
        connection.chat().accept(message);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, permissionLevel, this::sendSystemMessage);
    }
}
