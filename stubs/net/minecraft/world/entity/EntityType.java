// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.EntityType: an entity kind (identity only).
package net.minecraft.world.entity;

public class EntityType<T> {
}
