// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.CompoundTag: named string values.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, String> strings = new HashMap<>();

    /** The stored string, or "" when there is none. */
    public String getString(String key) {
        return strings.getOrDefault(key, "");
    }

    public void putString(String key, String value) {
        strings.put(key, value);
    }
}
