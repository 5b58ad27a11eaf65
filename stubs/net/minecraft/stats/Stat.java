// Stand-in for Minecraft 1.21.1's net.minecraft.stats.Stat: one statistic.
package net.minecraft.stats;

public record Stat<T>(StatType<T> type, T value) {
}
