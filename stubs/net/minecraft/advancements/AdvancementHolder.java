// Stand-in for Minecraft 1.21.1's net.minecraft.advancements.AdvancementHolder: a loaded advancement's id.
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

public record AdvancementHolder(ResourceLocation id) {
}
