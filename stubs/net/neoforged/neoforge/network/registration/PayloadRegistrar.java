// Stand-in for NeoForge 21.1's net.neoforged.neoforge.network.registration.PayloadRegistrar: registers each
// payload's codec and handler, and delivers a payload through them.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Version settings have no effect; all registrations share one static map keyed by payload id.
 */
public class PayloadRegistrar {
    private record Entry<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                        IPayloadHandler<T> handler, boolean toClient) {}

    private static final Map<ResourceLocation, Entry<?>> ENTRIES = new HashMap<>();

    public PayloadRegistrar(String version) {
    }

    /**
     * Returns this registrar unchanged; NeoForge returns a new one carrying the version.
     */
    public PayloadRegistrar versioned(String version) {
        return this;
    }

    /**
     * A no-op here; NeoForge returns a new registrar marking payloads optional.
     */
    public PayloadRegistrar optional() {
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        ENTRIES.put(type.id(), new Entry<>(codec, handler, true));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        ENTRIES.put(type.id(), new Entry<>(codec, handler, false));
        return this;
    }

    public static boolean isRegistered(CustomPacketPayload.Type<?> type) {
        return ENTRIES.containsKey(type.id());
    }

    /**
     * Encodes the payload with its registered codec, decodes the bytes on the receiving side and hands the
     * copy to the registered handler; {@code player} is the receiving client's player or the sending one.
     */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void deliver(T payload, Player player, boolean toClient) {
        Entry<T> entry = (Entry<T>) ENTRIES.get(payload.type().id());
        if (entry == null || entry.toClient() != toClient) {
            throw new IllegalStateException("No " + (toClient ? "clientbound" : "serverbound") + " payload " + payload.type().id());
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        entry.codec().encode(buf, payload);
        T copy = entry.codec().decode(buf);
        if (buf.readableBytes() != 0) throw new IllegalStateException("Payload " + payload.type().id() + " left bytes unread");
        entry.handler().handle(copy, () -> player);
    }
}
