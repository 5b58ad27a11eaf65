// Stand-in for Tensura Guild's com.tensura_guild.registry.GuildAttachments: its player data attachments.
package com.tensura_guild.registry;

import com.tensura_guild.data.GuildLevelData;
import com.tensura_guild.data.GuildMemberData;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;

public final class GuildAttachments {
    private GuildAttachments() {}

    private static <T> Supplier<AttachmentType<T>> holder(Supplier<T> defaultValue) {
        AttachmentType<T> type = new AttachmentType<>(defaultValue);
        return () -> type;
    }

    public static final Supplier<AttachmentType<GuildMemberData>> GUILD_MEMBER = holder(() -> new GuildMemberData(false, 0));
    public static final Supplier<AttachmentType<GuildLevelData>> GUILD_LEVEL = holder(() -> new GuildLevelData(0, "F"));
    public static final Supplier<AttachmentType<Integer>> REPUTATION_COINS = holder(() -> 0);
}
