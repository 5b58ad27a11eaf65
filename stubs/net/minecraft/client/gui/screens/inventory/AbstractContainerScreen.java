// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.screens.inventory.AbstractContainerScreen: a screen
// of item slots, one of which may be under the mouse.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T> extends Screen {
    protected Slot hoveredSlot;

    protected AbstractContainerScreen(Component title) {
        super(title);
    }

    public Slot getSlotUnderMouse() {
        return hoveredSlot;
    }
}
