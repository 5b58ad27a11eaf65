// Stand-in for NeoForge 21.1's net.neoforged.fml.config.ModConfig: where a config lives.
package net.neoforged.fml.config;

public final class ModConfig {
    private ModConfig() {}

    public enum Type { COMMON, CLIENT, SERVER }
}
