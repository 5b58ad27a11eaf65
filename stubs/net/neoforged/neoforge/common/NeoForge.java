// Stand-in for NeoForge 21.1's net.neoforged.neoforge.common.NeoForge: the game event bus (the real bus library).
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    private NeoForge() {}

    /** The loader starts each game on a fresh bus. */
    public static IEventBus EVENT_BUS = BusBuilder.builder().build();
}
