/*
 * Mod entry point. The constructor registers both config specs, hooks payload registration onto
 * the mod bus, and attaches game-bus listeners. Those listeners add the two data reload listeners,
 * register commands, run a progress check on every server player's tick, and forget a player's
 * progress state on logout and on respawn. Client-only wiring runs only on a physical client.
 */
package com.evsalia.sagesguidance;

import com.evsalia.sagesguidance.client.ClientSetup;
import com.evsalia.sagesguidance.data.DataLoaders;
import com.evsalia.sagesguidance.net.Payloads;
import com.evsalia.sagesguidance.server.ProgressService;
import com.evsalia.sagesguidance.server.SageCommands;
import com.mojang.logging.LogUtils;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.slf4j.Logger;

@Mod(SagesGuidance.MODID)
public final class SagesGuidance {
    public static final String MODID = "sages_guidance";
    public static final Logger LOG = LogUtils.getLogger();

    public SagesGuidance(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.CLIENT, Config.CLIENT_SPEC);
        // The server spec is registered as COMMON, so it is loaded from the shared config
        // directory on both sides instead of per world.
        container.registerConfig(ModConfig.Type.COMMON, Config.SERVER_SPEC);

        modBus.addListener(Payloads::register);
        // The track and path loaders are added on every reload event, so reloading data re-reads
        // both.
        NeoForge.EVENT_BUS.addListener((AddReloadListenerEvent e) -> {
            e.addListener(DataLoaders.TRACKS);
            e.addListener(DataLoaders.PATHS);
        });
        NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent e) -> SageCommands.register(e.getDispatcher()));
        // Filtering to ServerPlayer limits progress checks to the logical server and skips
        // client-side player entities.
        NeoForge.EVENT_BUS.addListener((PlayerTickEvent.Post e) -> {
            if (e.getEntity() instanceof ServerPlayer sp) {
                ProgressService.tick(sp);
            }
        });
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer sp) {
                ProgressService.forget(sp);
            }
        });
        // Respawn calls the same forget as logout, so state held for the old player entity is not
        // carried over to the new one.
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerRespawnEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer sp) {
                ProgressService.forget(sp);
            }
        });

        // The guard keeps client-only classes such as ClientSetup from being loaded on a dedicated
        // server.
        if (FMLEnvironment.dist.isClient()) {
            ClientSetup.init(modBus);
        }
    }

    /**
     * Builds a resource location in this mod's namespace; for example, id("guidance") is used for
     * the HUD layer.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
