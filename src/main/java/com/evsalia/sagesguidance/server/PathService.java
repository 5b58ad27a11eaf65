package com.evsalia.sagesguidance.server;

import com.evsalia.sagesguidance.SagesGuidance;
import com.evsalia.sagesguidance.data.DataLoaders;
import com.evsalia.sagesguidance.net.Payloads;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/** Difficulty-path selection for players. */
public final class PathService {

    private PathService() {}

    /** Players whose select screen is open, with when it opened. Only these can pick. */
    private static final Map<UUID, Long> OPEN = new ConcurrentHashMap<>();

    /** Open the select screen for {@code player}. False if no paths are loaded or the client lacks the mod. */
    public static boolean open(ServerPlayer player) {
        // Paths are listed in the order of DataLoaders.ordered; with none loaded there is nothing
        // to pick, so the screen is not opened.
        var paths = DataLoaders.ordered;
        // A client without the mod has no channel for the payload, so it is never sent and the
        // player is not marked open.
        if (paths.isEmpty() || !player.connection.hasChannel(Payloads.OpenPaths.TYPE)) return false;
        List<Payloads.PathView> views = new ArrayList<>();
        for (var p : paths) views.add(new Payloads.PathView(p.id(), p.name(), p.color(), p.tagline(), p.lines()));
        // Marking the player before sending means a pick arriving in reply is already accepted.
        OPEN.put(player.getUUID(), System.currentTimeMillis());
        PacketDistributor.sendToPlayer(player, new Payloads.OpenPaths(views,
                Component.literal("Choose Your Path"),
                Component.literal("Your path decides how the world treats you. It can only be changed with a Character Reset Scroll.")));
        return true;
    }

    /** Close the player's select screen. */
    public static void close(ServerPlayer player) {
        OPEN.remove(player.getUUID());
        if (player.connection.hasChannel(Payloads.ClosePaths.TYPE))
            PacketDistributor.sendToPlayer(player, new Payloads.ClosePaths());
    }

    /**
     * A player picked a path. Runs its command as the player once, at permission level 2 or more,
     * as a pack's functions run.
     */
    public static void pick(ServerPlayer player, String pathId) {
        if (!OPEN.containsKey(player.getUUID())) return; // wasn't offered one: ignore forged picks
        var def = DataLoaders.paths.get(pathId);
        // An unknown id or empty command returns early and leaves the player marked open, so they
        // can still pick again.
        if (def == null || def.command().isEmpty()) return;

        String cmd = def.command().replace("{id}", def.id()).replace("{player}", player.getScoreboardName());
        // Lets path commands be written with or without a leading slash.
        if (cmd.startsWith("/")) cmd = cmd.substring(1);
        SagesGuidance.LOG.info("[Sage's Guidance] {} picked path {}", player.getScoreboardName(), pathId);
        // Cleared before the command runs, so a repeated pick packet is ignored and the command
        // runs only once.
        OPEN.remove(player.getUUID());
        player.server.getCommands().performPrefixedCommand(player.createCommandSourceStack().withMaximumPermission(2), cmd);
        // old progress is about the old path: forget it so the new one evaluates cleanly
        ProgressService.forget(player);
    }
}
