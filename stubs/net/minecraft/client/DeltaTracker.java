// Stand-in for Minecraft 1.21.1's net.minecraft.client.DeltaTracker: the frame's partial tick (always whole here).
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = new DeltaTracker() {};
}
