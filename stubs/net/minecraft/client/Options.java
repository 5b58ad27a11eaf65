// Stand-in for Minecraft 1.21.1's net.minecraft.client.Options: the options the mod reads.
package net.minecraft.client;

public class Options {
    /** F1: the HUD is hidden. */
    public boolean hideGui;
}
