package com.evsalia.sagesguidance.compat;

import com.tensura_guild.data.GuildLevelData;
import com.tensura_guild.data.GuildMemberData;
import com.tensura_guild.registry.GuildAttachments;

import net.minecraft.server.level.ServerPlayer;

/** Tensura Guild access, kept in its own class. */
public final class GuildCompat {
    private GuildCompat() {}

    /** Whether the player has joined a Tensura Guild. */
    public static boolean joined(ServerPlayer player) {
        // Every accessor here falls back to a neutral value (false, 0 or "F") when the attachment
        // is null, so callers need no guard.
        GuildMemberData data = player.getData(GuildAttachments.GUILD_MEMBER.get());
        return data != null && data.hasJoinedGuild();
    }

    /** Number of guild tasks the player has completed. */
    public static int completedTasks(ServerPlayer player) {
        GuildMemberData data = player.getData(GuildAttachments.GUILD_MEMBER.get());
        return data == null ? 0 : data.completedTasks();
    }

    /** Guild experience earned. */
    public static int experience(ServerPlayer player) {
        GuildLevelData data = player.getData(GuildAttachments.GUILD_LEVEL.get());
        return data == null ? 0 : data.totalExperience();
    }

    /** Guild rank letter; {@code "F"} when no data is attached. */
    public static String rank(ServerPlayer player) {
        GuildLevelData data = player.getData(GuildAttachments.GUILD_LEVEL.get());
        return data == null ? "F" : data.rank();
    }

    /** Guild reputation coins held. */
    public static int reputationCoins(ServerPlayer player) {
        Integer coins = player.getData(GuildAttachments.REPUTATION_COINS.get());
        // Stored boxed; the null check keeps auto-unboxing from throwing.
        return coins == null ? 0 : coins;
    }
}
