// Stand-in for Minecraft 1.21.1's net.minecraft.server.network.ServerGamePacketListenerImpl (with NeoForge's
// channel check): a player's link to its client. The host decides where payloads and chat go.
package net.minecraft.server.network;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public record ServerGamePacketListenerImpl(boolean modded, Consumer<CustomPacketPayload> payloads, Consumer<Component> chat) {
    /** Whether the client negotiated this payload's channel: it has the mod and the payload is registered. */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return modded && PayloadRegistrar.isRegistered(type);
    }

    public void send(CustomPacketPayload payload) {
        payloads.accept(payload);
    }
}
