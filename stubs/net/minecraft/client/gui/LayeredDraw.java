// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.LayeredDraw: one HUD layer.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;

public final class LayeredDraw {
    private LayeredDraw() {}

    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphics graphics, DeltaTracker tracker);
    }
}
