// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.Slot: one slot of an inventory on screen.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final Inventory inventory;
    private final int index;

    public Slot(Inventory inventory, int index) {
        this.inventory = inventory;
        this.index = index;
    }

    public ItemStack getItem() {
        return inventory.getItem(index);
    }

    public boolean hasItem() {
        return !getItem().isEmpty();
    }
}
