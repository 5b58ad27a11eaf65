// Stand-in for Minecraft 1.21.1's net.minecraft.server.packs.resources.PreparableReloadListener: runs on
// every data reload.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reload(ResourceManager manager);
}
