// Stand-in for Minecraft 1.21.1's net.minecraft.server.ServerAdvancementManager: the loaded advancements.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = new HashMap<>();

    /**
     * The game loads these from data packs instead.
     */
    public void add(ResourceLocation id) {
        advancements.put(id, new AdvancementHolder(id));
    }

    public AdvancementHolder get(ResourceLocation id) {
        return advancements.get(id);
    }
}
