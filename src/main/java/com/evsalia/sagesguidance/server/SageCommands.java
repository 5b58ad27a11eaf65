/*
 * Registers the /guidance command tree with Brigadier. Operators get four things: they can open or
 * close the path-choice screen for selected players, switch their own journal to the admin view,
 * and force a HUD resend for everyone. Anyone can read how many tracks and paths are loaded. Each
 * subcommand hands off to PathService, ProgressService or DataLoaders, and its return value
 * becomes the command's result.
 */
package com.evsalia.sagesguidance.server;

import com.evsalia.sagesguidance.data.DataLoaders;
import com.mojang.brigadier.CommandDispatcher;

import java.util.Collection;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** /guidance commands. All but info require operator. */
public final class SageCommands {

    private SageCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        // The permission check is set on each branch separately, so the info branch, which has
        // none, stays open to all sources.
        d.register(Commands.literal("guidance")
                .then(Commands.literal("path")
                        .requires(s -> s.hasPermission(2))
                        .then(Commands.literal("open")
                                .then(Commands.argument("players", EntityArgument.players())
                                        .executes(ctx -> {
                                            Collection<ServerPlayer> ps = EntityArgument.getPlayers(ctx, "players");
                                            // Only players whose screen actually opened are
                                            // counted, so a selector of three where one client
                                            // lacks the mod returns 2.
                                            int n = 0;
                                            for (var p : ps) if (PathService.open(p)) n++;
                                            return n;
                                        })))
                        .then(Commands.literal("close")
                                .then(Commands.argument("players", EntityArgument.players())
                                        .executes(ctx -> {
                                            Collection<ServerPlayer> ps = EntityArgument.getPlayers(ctx, "players");
                                            // Close always drops the pick offer, and sends a
                                            // packet only to clients with the channel, so the
                                            // result is simply the selection size.
                                            ps.forEach(PathService::close);
                                            return ps.size();
                                        }))))
                .then(Commands.literal("admin")
                        .requires(s -> s.hasPermission(2))
                        .then(Commands.literal("on")
                                .executes(ctx -> {
                                    // Fails for sources that are not a player. toggleAdmin also
                                    // clears the cached HUD and resets an open journal, so the
                                    // next update resends everything.
                                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                                    ProgressService.toggleAdmin(p, true);
                                    ctx.getSource().sendSuccess(() -> Component.literal(
                                            "Admin view on: the Guidance menu now shows every step of every track, including hidden ones. Open it to look."), false);
                                    return 1;
                                }))
                        .then(Commands.literal("off")
                                .executes(ctx -> {
                                    ProgressService.toggleAdmin(ctx.getSource().getPlayerOrException(), false);
                                    ctx.getSource().sendSuccess(() -> Component.literal("Admin view off."), false);
                                    return 1;
                                })))
                .then(Commands.literal("refresh")
                        .requires(s -> s.hasPermission(2))
                        .executes(ctx -> {
                            // Clears only the last-sent HUD state, so each player's next throttled
                            // update sends a full HUD sync; open journals keep their cache.
                            ProgressService.forgetAll();
                            // Passing true also shows this feedback to other operators.
                            ctx.getSource().sendSuccess(() -> Component.literal("Sage's Guidance will resend everyone's steps."), true);
                            return 1;
                        }))
                .then(Commands.literal("info")
                        .executes(ctx -> {
                            ctx.getSource().sendSuccess(() -> Component.literal(
                                    "Sage's Guidance: " + DataLoaders.tracks.size() + " track(s), "
                                            + DataLoaders.ordered.size() + " difficulty path(s) loaded."), false);
                            return 1;
                        })));
    }
}
