// Stand-in for Tensura Guild's com.tensura_guild.data.GuildMemberData: membership and finished commissions.
package com.tensura_guild.data;

public record GuildMemberData(boolean hasJoinedGuild, int completedTasks) {
}
