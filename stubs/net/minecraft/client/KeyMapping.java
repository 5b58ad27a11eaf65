// Stand-in for Minecraft 1.21.1's net.minecraft.client.KeyMapping (with NeoForge's conflict context): a bound
// key that counts its presses until they are consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private final KeyConflictContext context;
    private InputConstants.Key key;
    private int clickCount;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.context = context;
        this.key = new InputConstants.Key(type, keyCode);
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    /** A press of the bound key while its context is active. */
    public void click(InputConstants.Key pressed) {
        if (isActiveAndMatches(pressed)) clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean isActiveAndMatches(InputConstants.Key pressed) {
        return !isUnbound() && key.equals(pressed) && context.isActive();
    }

    public boolean matches(int keyCode, int scanCode) {
        return !isUnbound() && key.value() == keyCode;
    }

    public boolean isUnbound() {
        return key.equals(InputConstants.UNKNOWN);
    }

    public Component getTranslatedKeyMessage() {
        return key.getDisplayName();
    }
}
