// Stand-in for Minecraft 1.21.1's net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener:
// reads data/<ns>/<directory>/**.json, keyed <ns>:<path without .json>, and hands the map to apply.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.logging.LogUtils;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private final Gson gson;
    private final String directory;

    protected SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    /**
     * Reads and applies in one synchronous call; the game prepares off-thread and applies on the
     * main thread.
     */
    @Override
    public void reload(ResourceManager manager) {
        Map<ResourceLocation, JsonElement> objects = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, Path> e : manager.listResources(directory, id -> id.getPath().endsWith(".json")).entrySet()) {
            String path = e.getKey().getPath();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(e.getKey().getNamespace(),
                    path.substring(directory.length() + 1, path.length() - ".json".length()));
            try (Reader reader = Files.newBufferedReader(e.getValue())) {
                objects.put(id, gson.fromJson(reader, JsonElement.class));
            } catch (Exception ex) {
                LogUtils.getLogger().error("Couldn't parse data file '{}' from '{}'", id, e.getKey(), ex);
            }
        }
        apply(objects, manager, ProfilerFiller.EMPTY);
    }

    protected abstract void apply(Map<ResourceLocation, JsonElement> objects, ResourceManager manager, ProfilerFiller profiler);
}
