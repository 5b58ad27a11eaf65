// Stand-in for NeoForge 21.1's net.neoforged.fml.loading.FMLEnvironment: the side the loader started.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    private FMLEnvironment() {}

    /** Set by the loader before any mod is constructed. */
    public static Dist dist = Dist.CLIENT;
}
