// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.components.DebugScreenOverlay: the F3 screen.
package net.minecraft.client.gui.components;

public class DebugScreenOverlay {
    public boolean shown;

    public boolean showDebugScreen() {
        return shown;
    }
}
