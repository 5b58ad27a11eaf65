// Stand-in for NeoForge 21.1's net.neoforged.fml.ModList: the mods the loader loaded.
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public final class ModList {
    private static ModList instance = new ModList();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    public static ModList get() {
        return instance;
    }

    /** The loader starts a new list for each game it starts. */
    public static ModList reset() {
        return instance = new ModList();
    }

    public void add(ModContainer container) {
        mods.put(container.getModInfo().modId(), container);
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }
}
