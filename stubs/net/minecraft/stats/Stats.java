// Stand-in for Minecraft 1.21.1's net.minecraft.stats.Stats: the statistic families the mod reads.
package net.minecraft.stats;

import net.minecraft.world.entity.EntityType;

public final class Stats {
    private Stats() {}

    public static final StatType<EntityType<?>> ENTITY_KILLED = new StatType<>();
}
