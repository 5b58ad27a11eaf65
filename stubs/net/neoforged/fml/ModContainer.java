// Stand-in for NeoForge 21.1's net.neoforged.fml.ModContainer: one loaded mod, its display name and configs.
package net.neoforged.fml;

import java.util.EnumMap;
import java.util.Map;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    public record ModInfo(String modId, String displayName) {
        public String getDisplayName() {
            return displayName;
        }
    }

    private final ModInfo info;
    public final Map<ModConfig.Type, ModConfigSpec> configs = new EnumMap<>(ModConfig.Type.class);

    public ModContainer(String modId, String displayName) {
        this.info = new ModInfo(modId, displayName);
    }

    public ModInfo getModInfo() {
        return info;
    }

    /** Loads the spec as from a fresh config file: every value starts at its default. */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        spec.values.values().forEach(ModConfigSpec.ConfigValue::reset);
        configs.put(type, spec);
    }
}
