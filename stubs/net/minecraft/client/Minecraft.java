// Stand-in for Minecraft 1.21.1's net.minecraft.client.Minecraft: the client's player, open screen, options
// and font. No window: the GUI is a fixed 640x360.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static Minecraft instance = new Minecraft();

    public static final int GUI_WIDTH = 640;
    public static final int GUI_HEIGHT = 360;

    public Player player;
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    private final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();

    public static Minecraft getInstance() {
        return instance;
    }

    /** A new client for each game the host starts. */
    public static Minecraft reset() {
        return instance = new Minecraft();
    }

    public DebugScreenOverlay getDebugOverlay() {
        return debugOverlay;
    }

    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) next.init(this, GUI_WIDTH, GUI_HEIGHT);
    }
}
