// Stand-in for NeoForge 21.1's net.neoforged.neoforge.client.settings.KeyConflictContext: where a key mapping works.
package net.neoforged.neoforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext {
    /** Only while no screen is open. */
    IN_GAME,
    /** Only while a screen is open. */
    GUI;

    public boolean isActive() {
        return (Minecraft.getInstance().screen == null) == (this == IN_GAME);
    }
}
