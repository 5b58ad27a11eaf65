// Stand-in for Minecraft 1.21.1's net.minecraft.core.registries.BuiltInRegistries: the item and entity type registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    public static final Registry<Item> ITEM = new Registry<>(() -> Items.AIR);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(() -> null);
}
