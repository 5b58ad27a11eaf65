// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.Item: an item kind with its name and tags.
package net.minecraft.world.item;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;

public class Item {
    private final Component description;
    public final Set<TagKey<Item>> tags = new HashSet<>();

    public Item(String name) {
        this.description = Component.literal(name);
    }

    public Component getDescription() {
        return description;
    }
}
