// Stand-in for NeoForge 21.1's net.neoforged.neoforge.network.PacketDistributor: sends payloads along a
// player's connection, or from this client to its server (a link the host sets up).
package net.neoforged.neoforge.network;

import java.util.function.Consumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    private PacketDistributor() {}

    /** This client's connection to the server it plays on. */
    public static Consumer<CustomPacketPayload> toServer = payload -> {
        throw new IllegalStateException("Not connected to a server");
    };

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        player.connection.send(payload);
        for (CustomPacketPayload p : payloads) player.connection.send(p);
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        toServer.accept(payload);
        for (CustomPacketPayload p : payloads) toServer.accept(p);
    }
}
