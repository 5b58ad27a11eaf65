// Stand-in for Minecraft 1.21.1's net.minecraft.advancements.AdvancementProgress: whether it is earned.
package net.minecraft.advancements;

public class AdvancementProgress {
    public boolean done;

    public boolean isDone() {
        return done;
    }
}
