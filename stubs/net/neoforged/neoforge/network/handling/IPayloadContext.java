// Stand-in for NeoForge 21.1's net.neoforged.neoforge.network.handling.IPayloadContext: who a payload came
// to or from. The host runs a single thread, so queued work runs at once on it.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    default void enqueueWork(Runnable work) {
        work.run();
    }
}
