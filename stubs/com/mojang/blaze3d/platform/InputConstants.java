// Stand-in for Minecraft 1.21.1's com.mojang.blaze3d.platform.InputConstants: key identities.
package com.mojang.blaze3d.platform;

import net.minecraft.network.chat.Component;

public final class InputConstants {
    private InputConstants() {}

    public enum Type { KEYSYM }

    /** One physical key; GLFW letter codes equal their ASCII capitals. */
    public record Key(Type type, int value) {
        public Component getDisplayName() {
            if (value == -1) return Component.literal("Not Bound");
            if (value >= 'A' && value <= 'Z') return Component.literal(String.valueOf((char) value));
            return Component.literal(value == 256 ? "Escape" : "Key " + value);
        }
    }

    public static final Key UNKNOWN = new Key(Type.KEYSYM, -1);

    public static Key getKey(int keyCode, int scanCode) {
        return keyCode == -1 ? UNKNOWN : new Key(Type.KEYSYM, keyCode);
    }
}
