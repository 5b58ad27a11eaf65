// Stand-in for Minecraft 1.21.1's net.minecraft.server.packs.resources.ResourceManager: the data packs' files.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    private final List<Path> packs;

    /** Pack folders, each holding {@code data/<ns>/...}; a later pack overrides an earlier one. */
    public ResourceManager(List<Path> packs) {
        this.packs = packs;
    }

    /** Every file under {@code data/<ns>/<directory>/}, keyed {@code <ns>:<directory>/<rest>}. */
    public Map<ResourceLocation, Path> listResources(String directory, Predicate<ResourceLocation> filter) {
        // Keys map to file paths here; the game maps them to Resource objects.
        Map<ResourceLocation, Path> found = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        for (Path pack : packs) {
            Path data = pack.resolve("data");
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path ns : namespaces.toList()) {
                    Path dir = ns.resolve(directory);
                    if (!Files.isDirectory(dir)) continue;
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path file : files.filter(Files::isRegularFile).toList()) {
                            String rest = dir.relativize(file).toString().replace('\\', '/');
                            // An invalid file name throws here; the game logs that path and skips
                            // it.
                            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(ns.getFileName().toString(), directory + "/" + rest);
                            if (filter.test(id)) found.put(id, file);
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }
}
