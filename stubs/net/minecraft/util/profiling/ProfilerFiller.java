// Stand-in for Minecraft 1.21.1's net.minecraft.util.profiling.ProfilerFiller: the (inactive) profiler.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() {};
}
