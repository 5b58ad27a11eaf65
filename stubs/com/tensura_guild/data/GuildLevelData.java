// Stand-in for Tensura Guild's com.tensura_guild.data.GuildLevelData: guild experience and rank letter.
package com.tensura_guild.data;

public record GuildLevelData(int totalExperience, String rank) {
}
